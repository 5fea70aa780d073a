/*
 * Binds review items to cards showing an avatar initial, author, date, optional rating and a body
 * collapsed to six lines. Expansion state lives in the adapter as a set of positions. A tap on the
 * card or its toggle flips that position and rebinds the item, so the line limit and the label
 * both update.
 */
package com.fendelia.moviebox.movieboxhd.movie_box.ui.common;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fendelia.moviebox.movieboxhd.movie_box.R;
import com.fendelia.moviebox.movieboxhd.movie_box.data.ReviewsResponse;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Shows user reviews. Long bodies are clamped with a "more" toggle per item. */
public class ReviewAdapter extends RecyclerView.Adapter<ReviewAdapter.Holder> {

    private final List<ReviewsResponse.Review> reviews;
    /**
     * Holds the positions currently expanded, kept in the adapter because views are recycled.
     */
    private final Set<Integer> expanded = new HashSet<>();

    public ReviewAdapter(List<ReviewsResponse.Review> reviews) {
        this.reviews = reviews;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_review, parent, false);
        return new Holder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder h, int pos) {
        ReviewsResponse.Review r = reviews.get(pos);

        h.avatar.setText(r.initial());
        h.author.setText(r.author);
        h.date.setText(r.date());

        Double rating = r.rating();
        if (rating == null) {
            // The rating is hidden when absent so that a recycled view never shows a previous
            // review's value; a rating of 8.0 displays as "★ 8.0".
            h.rating.setVisibility(View.GONE);
        } else {
            h.rating.setVisibility(View.VISIBLE);
            h.rating.setText(String.format("★ %.1f", rating));
        }

        boolean isOpen = expanded.contains(pos);
        h.body.setMaxLines(isOpen ? Integer.MAX_VALUE : 6);
        h.body.setText(r.content == null ? "" : r.content.trim());

        h.more.setText(isOpen ? "Show less" : "Read more");
        // The toggle appears only for bodies longer than 320 characters, measured before trimming;
        // shorter bodies still get the six-line limit.
        h.more.setVisibility(r.content != null && r.content.length() > 320 ? View.VISIBLE : View.GONE);

        View.OnClickListener toggle = v -> {
            int p = h.getBindingAdapterPosition();
            if (p == RecyclerView.NO_POSITION) return;
            // add returns false when the position is already expanded, so the same call collapses
            // it instead.
            if (!expanded.add(p)) expanded.remove(p);
            notifyItemChanged(p);
        };
        h.more.setOnClickListener(toggle);
        // The whole card toggles as well, even when the more link is hidden.
        h.itemView.setOnClickListener(toggle);
    }

    @Override
    public int getItemCount() { return reviews.size(); }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView avatar, author, date, rating, body, more;
        Holder(@NonNull View v) {
            super(v);
            avatar = v.findViewById(R.id.reviewAvatar);
            author = v.findViewById(R.id.reviewAuthor);
            date = v.findViewById(R.id.reviewDate);
            rating = v.findViewById(R.id.reviewRating);
            body = v.findViewById(R.id.reviewBody);
            more = v.findViewById(R.id.reviewMore);
        }
    }
}
