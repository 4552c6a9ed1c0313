/*
 * Builds one viewer page from the arguments set in newInstance. onCreateView fills the title and
 * caption, sets the caption panel from the stored flag, and loads the photo through an
 * AssetImageLoader: a cached drawable is used at once, otherwise an ImageLoadTask sets it later.
 * setCaptionsVisible writes the flag back into the arguments, so a view made later starts in the
 * last state.
 */
package com.mivorio.dev709128.app799755;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the viewer: the photo, with its title and caption on a sliding panel.
 */
public class PhotoViewerFragment extends Fragment {

    /**
     * These are argument keys; the bundle survives recreation, unlike the loader field.
     */
    private static final String ARG_PATH = "path";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTIONS_SHOWN = "captionsShown";

    private AssetImageLoader imageLoader;
    private SlidingPanel captionPanel;

    public static PhotoViewerFragment newInstance(String path, String title, String caption,
                                                  boolean captionsShown, AssetImageLoader imageLoader) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PATH, path);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTIONS_SHOWN, captionsShown);
        fragment.setArguments(args);
        // The loader goes into a field, not the bundle, so a recreated fragment starts without it.
        fragment.imageLoader = imageLoader;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View view = inflater.inflate(R.layout.photo_viewer_fragment, container, false);
        ((TextView) view.findViewById(R.id.title)).setText(args.getString(ARG_TITLE));
        ((TextView) view.findViewById(R.id.caption)).setText(args.getString(ARG_CAPTION));
        captionPanel = (SlidingPanel) view.findViewById(R.id.caption_panel);
        captionPanel.setPanelVisible(args.getBoolean(ARG_CAPTIONS_SHOWN), false);

        ImageView photo = (ImageView) view.findViewById(R.id.photo);
        // Long-pressing the photo opens the activity's context menu.
        getActivity().registerForContextMenu(photo);
        // A fragment that the system recreated was not handed a loader.
        if (imageLoader == null) {
            imageLoader = AssetImageLoader.create(getActivity());
        }
        String path = args.getString(ARG_PATH);
        // The tag marks which path the view awaits; ImageLoadTask sets the drawable only while the
        // tag still equals its path.
        photo.setTag(path);
        BitmapDrawable cached = imageLoader.load(path, new ImageLoadTask(photo, path));
        if (cached != null) {
            photo.setImageDrawable(cached);
            // Clearing the tag makes any later callback for this path do nothing.
            photo.setTag(null);
        }
        return view;
    }

    /**
     * Shows or hides the caption; reset slides it. The state is kept for a view not made yet.
     */
    public void setCaptionsVisible(boolean visible, boolean reset) {
        // Stored even while there is no view, so the next onCreateView reads the latest state.
        getArguments().putBoolean(ARG_CAPTIONS_SHOWN, visible);
        if (captionPanel != null) {
            captionPanel.setPanelVisible(visible, reset);
        }
    }
}
