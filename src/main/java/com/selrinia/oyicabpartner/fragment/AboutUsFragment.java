/*
 * Shows the About Us screen and opens the privacy policy as a dialog when its button is tapped.
 */
package com.selrinia.oyicabpartner.fragment;

import android.app.DialogFragment;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selrinia.oyicabpartner.R;
import com.selrinia.oyicabpartner.dialog.PrivacyPolicyDialog;

public class AboutUsFragment extends Fragment {

    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.about_us_layout, container, false);

        rootView.findViewById(R.id.btnPolicy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                PrivacyPolicyDialog privacyPolicyDialog = new PrivacyPolicyDialog();
                // STYLE_NO_TITLE removes the dialog's title bar, and theme 0 keeps the default
                // theme.
                privacyPolicyDialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
                // The dialog goes on the activity's platform fragment manager, not this support
                // fragment's own manager, tagged with the dialog's simple class name.
                privacyPolicyDialog.show(getActivity().getFragmentManager(), PrivacyPolicyDialog.class.getSimpleName());

            }
        });

        return rootView;
    }

    /**
     * Returns a new fragment on each call, and nothing is cached.
     */
    public static AboutUsFragment getInstance() {
        return new AboutUsFragment();
    }

}
