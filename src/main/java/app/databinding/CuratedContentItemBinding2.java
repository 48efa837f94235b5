/*
 * Gives typed access to the recycler view, see-all button and tag title of a curated content row.
 * inflate adds the layout's views directly to the required parent and then binds against that
 * parent. bind looks up each required child and throws on the first one that is missing.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.lornerel.rest.R;

public final class CuratedContentItemBinding2 implements androidx.viewbinding.ViewBinding {
    private final View root;

    public final RecyclerView recyclerView;

    public final MaterialButton seeAllButton;

    public final AppCompatTextView tagTitleTextView;

    private CuratedContentItemBinding2(View root,
            RecyclerView recyclerView, MaterialButton seeAllButton,
            AppCompatTextView tagTitleTextView) {
        this.root = root;
        this.recyclerView = recyclerView;
        this.seeAllButton = seeAllButton;
        this.tagTitleTextView = tagTitleTextView;
    }

    @Override
    public View getRoot() {
        return root;
    }

    /**
     * parent must be non-null. The two-argument inflate attaches the layout to parent, so the
     * returned binding's root is parent itself, not a new view.
     */
    public static CuratedContentItemBinding2 inflate(LayoutInflater inflater,
            ViewGroup parent) {
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        inflater.inflate(R.layout.view_curated_content_item, parent);
        return bind(parent);
    }

    public static CuratedContentItemBinding2 bind(View root) {
        int id;
        // The labeled block exits early with id still holding the lookup that failed, so the
        // exception names that id's resource.
        missingId: {
            id = R.id.recyclerView;
            // findChildViewById searches root's descendants and skips root itself.
            RecyclerView recyclerView = (RecyclerView) androidx.viewbinding.ViewBindings.findChildViewById(root, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.seeAllButton;
            MaterialButton seeAllButton = (MaterialButton) androidx.viewbinding.ViewBindings.findChildViewById(root, id);
            if (seeAllButton == null) {
                break missingId;
            }

            id = R.id.tagTitleTextView;
            AppCompatTextView tagTitleTextView = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(root, id);
            if (tagTitleTextView == null) {
                break missingId;
            }

            return new CuratedContentItemBinding2(root, recyclerView, seeAllButton,
                    tagTitleTextView);
        }
        String missingId = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
