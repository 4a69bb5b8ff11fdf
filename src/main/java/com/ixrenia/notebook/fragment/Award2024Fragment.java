/*
 * Shows eight award images in the FragmentAward2024Binding layout. The layout is inflated in
 * onCreateView. Once the view exists, onViewCreated asks Glide to load one remote image into each
 * award item. A placeholder drawable stays in each slot until its image loads.
 */
package com.ixrenia.notebook.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixrenia.notebook.R;
import com.ixrenia.notebook.databinding.FragmentAward2024Binding;

public class Award2024Fragment extends BaseFragment {
    /**
     * Bundle keys used by newInstance for its two string parameters.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Set during onCreateView and read in onViewCreated, which the framework always runs after it.
     */
    private FragmentAward2024Binding binding;


    /**
     * Arguments are stored in a Bundle and not in fields, so they are restored when the framework
     * rebuilds the fragment.
     */
    public static Award2024Fragment newInstance(String param1, String param2) {
        Award2024Fragment fragment = new Award2024Fragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The framework re-creates fragments through this public no-argument constructor, so it must
     * remain.
     */
    public Award2024Fragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Not attached here, since the fragment manager places the returned root into container.
        binding = FragmentAward2024Binding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without a Context, because the fragment is detached, Glide cannot be started, so all
        // loads are skipped.
        if (getContext() != null ) {
            // Each call queues a load and returns at once. The image view shows
            // shape_recommend_hold_img until the remote file is fetched and decoded.
            Glide.with(getContext()).load("https://cdn.example/sceneimg/award_204_1.jpeg").apply(new RequestOptions().placeholder(R.drawable.shape_recommend_hold_img)).into(binding.awardItem1.image);
            Glide.with(getContext()).load("https://cdn.example/sceneimg/award_204_2.png").apply(new RequestOptions().placeholder(R.drawable.shape_recommend_hold_img)).into(binding.awardItem2.image);
            Glide.with(getContext()).load("https://cdn.example/sceneimg/award_204_3.png").apply(new RequestOptions().placeholder(R.drawable.shape_recommend_hold_img)).into(binding.awardItem3.image);
            Glide.with(getContext()).load("https://cdn.example/sceneimg/award_204_4.jpeg").apply(new RequestOptions().placeholder(R.drawable.shape_recommend_hold_img)).into(binding.awardItem4.image);
            Glide.with(getContext()).load("https://cdn.example/sceneimg/award_204_5.jpg").apply(new RequestOptions().placeholder(R.drawable.shape_recommend_hold_img)).into(binding.awardItem5.image);
            Glide.with(getContext()).load("https://cdn.example/sceneimg/award_204_6.jpg").apply(new RequestOptions().placeholder(R.drawable.shape_recommend_hold_img)).into(binding.awardItem6.image);
            Glide.with(getContext()).load("https://cdn.example/sceneimg/award_204_7.png").apply(new RequestOptions().placeholder(R.drawable.shape_recommend_hold_img)).into(binding.awardItem7.image);
            Glide.with(getContext()).load("https://cdn.example/sceneimg/award_204_8.jpeg").apply(new RequestOptions().placeholder(R.drawable.shape_recommend_hold_img)).into(binding.awardItem8.image);
        }
    }
}
