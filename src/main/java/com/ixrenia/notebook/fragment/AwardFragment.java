/*
 * Generic award screen that shows a year's title, introduction text and author list. Values reach
 * it either through newInstance, which puts year and description into the arguments and sets the
 * author list directly, or from a subclass that assigns the fields in onCreate; onCreateView
 * inflates the binding and onViewCreated fills it.
 */
package com.ixrenia.notebook.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.ixrenia.notebook.adapter.AwardAuthorAdapter;
import com.ixrenia.notebook.databinding.FragmentAwardGenericBinding;
import com.ixrenia.notebook.model.AwardAuthorBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Award 通用 Fragment
 */
public class AwardFragment extends BaseFragment {

    protected FragmentAwardGenericBinding binding;

    protected String year;

    protected String description;

    protected List<AwardAuthorBean> authors;

    /**
     * Needs the binding inflated and year and description set; with a null author list the list
     * view is left without an adapter.
     */
    private void showContent() {

        binding.tvTitle.setText(year + "年度\n《优质内容作者奖》");
        binding.tvDescription.setText(description);
        binding.layoutYear.tvYear.setText(year);

        if (authors != null) {
            AwardAuthorAdapter adapter = new AwardAuthorAdapter(getContext(), authors, year);
            binding.rvAuthor.setLayoutManager(new LinearLayoutManager(getContext()));
            binding.rvAuthor.setAdapter(adapter);
        }

    }

    public static AwardFragment newInstance(String year, String description, ArrayList<AwardAuthorBean> authors) {
        AwardFragment fragment = new AwardFragment();

        Bundle bundle = new Bundle();
        bundle.putString("year", year);
        bundle.putString("description", description);

        fragment.setArguments(bundle);

        // The author list is kept only in the field, not in the arguments bundle.
        fragment.setAuthors(authors);

        return fragment;

    }

    public void setAuthors(List<AwardAuthorBean> authors) {
        this.authors = authors;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fields are left as they are.
        if (getArguments() != null) {
            year = getArguments().getString("year");
            description = getArguments().getString("description");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentAwardGenericBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs after onCreateView, so the binding used by showContent is already set.
        showContent();
    }

}
