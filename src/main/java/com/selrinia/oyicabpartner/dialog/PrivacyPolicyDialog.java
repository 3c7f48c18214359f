package com.selrinia.oyicabpartner.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selrinia.oyicabpartner.R;

/**
 * Shows the privacy policy text (set in the layout on tvPolicy) with a close button. It is a
 * platform DialogFragment, shown through the activity's platform fragment manager.
 */
public class PrivacyPolicyDialog extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.privacy_policy_dialog, container, false);

        rootView.findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return rootView;
    }

}
