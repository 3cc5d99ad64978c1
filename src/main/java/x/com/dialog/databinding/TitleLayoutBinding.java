package x.com.dialog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import x.com.dialog.R;

/**
 * Holds the four child views of R.layout.title_layout under a FrameLayout root; bind either fills
 * all of them or throws.
 */
public final class TitleLayoutBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final View bottomLine;

    @NonNull
    public final LinearLayout endLayout;

    @NonNull
    public final LinearLayout midLayout;

    @NonNull
    public final LinearLayout startLayout;

    private TitleLayoutBinding(@NonNull FrameLayout rootView, @NonNull View bottomLine,
            @NonNull LinearLayout endLayout, @NonNull LinearLayout midLayout,
            @NonNull LinearLayout startLayout) {
        this.rootView = rootView;
        this.bottomLine = bottomLine;
        this.endLayout = endLayout;
        this.midLayout = midLayout;
        this.startLayout = startLayout;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TitleLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TitleLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.title_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TitleLayoutBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.bottomLine;
            View bottomLine = ViewBindings.findChildViewById(rootView, id);
            if (bottomLine == null) {
                break missingId;
            }

            id = R.id.endLayout;
            LinearLayout endLayout = ViewBindings.findChildViewById(rootView, id);
            if (endLayout == null) {
                break missingId;
            }

            id = R.id.midLayout;
            LinearLayout midLayout = ViewBindings.findChildViewById(rootView, id);
            if (midLayout == null) {
                break missingId;
            }

            id = R.id.startLayout;
            LinearLayout startLayout = ViewBindings.findChildViewById(rootView, id);
            if (startLayout == null) {
                break missingId;
            }

            return new TitleLayoutBinding((FrameLayout) rootView, bottomLine, endLayout, midLayout,
                    startLayout);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
