/*
 * Shows the customer service assistant screen as a fixed layout with no behaviour of its own,
 * inflating a new view on each onCreateView call.
 */
package com.fenvevia.fragment.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvevia.www.R;

public class CustomerServiceAssistantFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_customer_service_assistant, container, false);
	}

}
