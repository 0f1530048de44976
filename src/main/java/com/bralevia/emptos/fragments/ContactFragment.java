/*
 * Shows a contact screen with a message box, a send button owned by the activity and three link
 * buttons, and routes every tap through one click handler. onViewCreated wires the listeners and
 * clears the input, onStart logs an open event, and onResume clears the input again. The send
 * button builds a plain-text send intent addressed to the app's email resource, with the typed
 * message as the body. The link buttons each log an event and open a URL string resource through
 * openLink, which catches and reports launch failures.
 */
package com.bralevia.emptos.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.android.gms.analytics.HitBuilders;
import com.bralevia.emptos.Analytics;
import com.bralevia.emptos.MainActivity;
import com.bralevia.emptos.R;

public final class ContactFragment extends Fragment implements View.OnClickListener {

    FloatingActionButton sendButton;
    EditText messageInput;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_contact, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {

        ((MainActivity) getActivity()).toolbar.setTitle(getString(R.string.drawer_social));

        // The send button is looked up in the host activity's view tree, not in this fragment's
        // layout, so the activity layout must contain fab_contact.
        sendButton = (FloatingActionButton) getActivity().findViewById(R.id.fab_contact);
        sendButton.setOnClickListener(this);

        messageInput = (EditText) view.findViewById(R.id.editText);
        messageInput.setText("");

        view.findViewById(R.id.web_chrome).setOnClickListener(this);
        view.findViewById(R.id.social_gplus).setOnClickListener(this);
        view.findViewById(R.id.social_twitter).setOnClickListener(this);

    }

    @Override
    public void onStart() {
        super.onStart();

        Analytics.getInstance().getTracker(Analytics.TrackerId.APP)
                .send(new HitBuilders.EventBuilder("UI", "Open").setLabel("contact").build());

    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing here as well as in onViewCreated means a message typed before the user left for
        // the mail chooser is gone when the screen comes back.
        messageInput.setText("");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fab_contact:

                Analytics.getInstance().getTracker(Analytics.TrackerId.APP)
                        .send(new HitBuilders.EventBuilder("UX", "Button").setLabel("contact_email").build());

                String myText = messageInput.getText().toString();
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("text/plain");
                // EXTRA_EMAIL takes an array of recipients; here it holds exactly one address,
                // read from resources.
                i.putExtra(Intent.EXTRA_EMAIL, new String[] { getActivity().getResources().getString(R.string.app_email) });
                i.putExtra(Intent.EXTRA_SUBJECT,"Theme Support for "+getActivity().getResources().getString(R.string.app_name));
                i.putExtra(Intent.EXTRA_TEXT, myText);
                // Wrapping the intent in a chooser makes the system list the apps that accept
                // text/plain sends instead of using a default.
                getActivity().startActivity(Intent.createChooser(i, "Send eMail.."));

                break;
            case R.id.web_chrome:

                Analytics.getInstance().getTracker(Analytics.TrackerId.APP)
                        .send(new HitBuilders.EventBuilder("UX", "Button").setLabel("visit_website").build());

                openLink(getString(R.string.app_facebook));
                break;
            case R.id.social_gplus:

                Analytics.getInstance().getTracker(Analytics.TrackerId.APP)
                        .send(new HitBuilders.EventBuilder("UX", "Button").setLabel("visit_gplus").build());

                openLink(getString(R.string.app_gplus));
                break;
            case R.id.social_twitter:

                Analytics.getInstance().getTracker(Analytics.TrackerId.APP)
                        .send(new HitBuilders.EventBuilder("UX", "Button").setLabel("visit_twitter").build());

                openLink(getString(R.string.app_twitter));
                break;
        }
    }

    private void openLink(String url) {
        // Any RuntimeException while starting the view intent, such as no activity being able to
        // show the URL, is printed and sent to Crashlytics instead of crashing the fragment.
        try {
            Intent i = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url));
            startActivity(i);
        } catch (RuntimeException e) {
            e.printStackTrace();
            com.crashlytics.android.Crashlytics.getInstance().core.logException(e);
        }
    }

}
