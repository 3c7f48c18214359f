// Stand-in for the TedBottomPicker library: a headless support Fragment that opens the system's
// image picker (ACTION_GET_CONTENT, image/*) and hands the chosen image's Uri to a listener.
package gun0912.tedbottompicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

public class TedBottomPicker extends Fragment {

    /** Request code used for the picker; the fragment manager adds its own high bits. */
    public static final int REQUEST_PICK_IMAGE = 2017;

    private String title;
    private OnImageSelectedListener onImageSelectedListener;

    /** Required by the fragment manager; use Builder.create() instead. */
    public TedBottomPicker() {
        // Keeps the listener across a configuration change while the picker is open.
        setRetainInstance(true);
    }

    /**
     * Adds this fragment to fm; once it is created it launches the picker.
     */
    public void show(FragmentManager fm) {
        fm.beginTransaction().add(this, "TedBottomPicker").commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            if (title != null) {
                intent.putExtra(Intent.EXTRA_TITLE, title);
            }
            startActivityForResult(intent, REQUEST_PICK_IMAGE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PICK_IMAGE) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null
                && onImageSelectedListener != null) {
            onImageSelectedListener.onImageSelected(data.getData());
        }
        // Done either way, picked or cancelled.
        getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }

    public interface OnImageSelectedListener {
        void onImageSelected(Uri uri);
    }

    public static class Builder {

        private String title;
        private OnImageSelectedListener onImageSelectedListener;

        public Builder(Context context) {
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setOnImageSelectedListener(OnImageSelectedListener listener) {
            this.onImageSelectedListener = listener;
            return this;
        }

        public TedBottomPicker create() {
            TedBottomPicker picker = new TedBottomPicker();
            picker.title = title;
            picker.onImageSelectedListener = onImageSelectedListener;
            return picker;
        }
    }
}
