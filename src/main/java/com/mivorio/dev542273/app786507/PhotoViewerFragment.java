/*
 * Builds one page of a pager. The factory stores the asset path, title, caption and caption
 * visibility as arguments, and onCreateView reads them to fill the layout. The photo comes from
 * the shared ImageCache, or, on a miss, from an ImageLoadTask that matches the view by its tag.
 * The caption view is held only while the page's view exists, so setCaptionVisible either updates
 * it live or just records the state for the next build.
 */
package com.mivorio.dev542273.app786507;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of a photo screen: the photo with its title and caption.
 */
public class PhotoViewerFragment extends Fragment {
    /**
     * Argument keys; the arguments Bundle survives recreation, unlike the fields.
     */
    private static final String ARG_ASSET_PATH = "assetPath";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTION_VISIBLE = "captionVisible";

    /**
     * Handed in by newInstance. A fragment the platform rebuilds after a recreation has none and
     * takes the app's one.
     */
    private ImageCache imageCache;
    private TextView captionView;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption,
                                                  boolean captionVisible, ImageCache imageCache) {
        // The values go into a Bundle rather than constructor parameters, because the platform
        // rebuilds a fragment with its no-argument constructor and restores only the arguments.
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle arguments = new Bundle();
        arguments.putString(ARG_ASSET_PATH, assetPath);
        arguments.putString(ARG_TITLE, title);
        arguments.putString(ARG_CAPTION, caption);
        arguments.putBoolean(ARG_CAPTION_VISIBLE, captionVisible);
        fragment.setArguments(arguments);
        // The cache is not in the Bundle, so it is lost on recreation; onCreateView then falls
        // back to the singleton.
        fragment.imageCache = imageCache;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        View view = inflater.inflate(R.layout.photo_viewer_fragment, container, false);
        ((TextView) view.findViewById(R.id.title)).setText(arguments.getString(ARG_TITLE));
        captionView = view.findViewById(R.id.caption);
        captionView.setText(arguments.getString(ARG_CAPTION));
        // INVISIBLE keeps the caption's space, so the layout does not shift when the caption
        // toggles.
        captionView.setVisibility(arguments.getBoolean(ARG_CAPTION_VISIBLE) ? View.VISIBLE : View.INVISIBLE);

        if (imageCache == null) {
            imageCache = ImageCache.getInstance(getActivity());
        }
        ImageView photo = view.findViewById(R.id.photo);
        String assetPath = arguments.getString(ARG_ASSET_PATH);
        // A task is built for every page, but get starts it only on a miss.
        ImageLoadTask task = new ImageLoadTask(photo, assetPath);
        // The tag is set before the lookup, so a task started by the lookup finds the path still
        // awaited when it finishes.
        photo.setTag(assetPath);
        BitmapDrawable cached = imageCache.get(assetPath, task);
        if (cached != null) {
            photo.setImageDrawable(cached);
            // Clearing the tag leaves the view in the same served state that ImageLoadTask leaves
            // after delivering.
            photo.setTag(null);
        }
        // a long-press on the photo opens the activity's context menu
        getActivity().registerForContextMenu(photo);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that setCaptionVisible neither touches nor holds a destroyed view.
        captionView = null;
    }

    /**
     * Shows or hides the caption, fading it in or out when animate is set. The state is kept in the
     * arguments, so the page shows it when its view is built later or rebuilt after a recreation.
     */
    public void setCaptionVisible(boolean visible, boolean animate) {
        // Needs non-null arguments, which every page built through newInstance has.
        getArguments().putBoolean(ARG_CAPTION_VISIBLE, visible);
        if (captionView != null) {
            // INVISIBLE rather than GONE, so that a fade-out still runs and draws
            captionView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            if (animate) {
                Animation fade = new AlphaAnimation(visible ? 0f : 1f, visible ? 1f : 0f);
                // The fade lasts the platform's short animation time.
                fade.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
                // Starting the fade is handed to AnimationStarter through the view's message
                // queue, so it runs after the work currently on the main thread.
                captionView.post(new AnimationStarter(captionView, fade));
            }
        }
    }
}
