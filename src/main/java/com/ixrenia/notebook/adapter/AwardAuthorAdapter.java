/*
 * Binds award-winning authors to cards built with view binding. Each card shows the author's name,
 * an award caption for the adapter's year, a quote, and an article image that Glide loads behind a
 * placeholder shape.
 */
package com.ixrenia.notebook.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixrenia.notebook.R;
import com.ixrenia.notebook.databinding.LayoutAwardAuthorItemBinding;
import com.ixrenia.notebook.model.AwardAuthorBean;

import java.util.List;

public class AwardAuthorAdapter extends RecyclerView.Adapter<AwardAuthorAdapter.ViewHolder> {

    private List<AwardAuthorBean> beans;
    private Context context;
    /**
     * The same year string goes verbatim into every row's caption, so one adapter covers the
     * authors of a single year.
     */
    private String year;

    public AwardAuthorAdapter(Context context, List<AwardAuthorBean> beans, String year) {
        this.context = context;
        this.beans = beans;
        this.year = year;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutAwardAuthorItemBinding binding = LayoutAwardAuthorItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new ViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        AwardAuthorBean bean = beans.get(position);

        holder.binding.authorNameText.setText(bean.getName());
        // The caption has three parts: the year's quality-content author award, the article title
        // in Chinese title brackets, and, after a blank line, a lead-in label for the quote shown
        // below it.
        holder.binding.awardInfoText.setText("+ " + year + "年度优质内容作者\n+ 文章《" + bean.getArticleTitle() + "》\n\n文字风采：");
        holder.binding.quoteContentText.setText(bean.getQuote());
        // The name appears twice: once as the card heading and again as the quote's attribution.
        holder.binding.quoteAuthorText.setText(bean.getName());

        Glide.with(context).load(bean.getImageUrl())
                .apply(new RequestOptions().placeholder(R.drawable.shape_recommend_hold_img))
                .into(holder.binding.articleImage);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of throwing.
        return beans == null ? 0 : beans.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        LayoutAwardAuthorItemBinding binding;

        public ViewHolder(LayoutAwardAuthorItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
