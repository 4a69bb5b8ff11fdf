/*
 * Shows seven award images. onCreateView inflates FragmentAward2023Binding and returns its root.
 * onViewCreated then has Glide fill each award item's image view from a fixed remote address, with
 * a local placeholder until each download completes.
 */
package com.ixrenia.notebook.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixrenia.notebook.R;
import com.ixrenia.notebook.databinding.FragmentAward2023Binding;

public class Award2023Fragment extends BaseFragment {
    /**
     * Keys under which newInstance stores its two strings in the arguments Bundle.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Assigned in onCreateView. onViewCreated relies on it, which holds because the framework
     * calls onCreateView first.
     */
    private FragmentAward2023Binding binding;


    /**
     * The values go through setArguments, so they survive when the framework recreates the
     * fragment through the empty constructor.
     */
    public static Award2023Fragment newInstance(String param1, String param2) {
        Award2023Fragment fragment = new Award2023Fragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Must stay public and take no arguments, because the framework uses it when recreating the
     * fragment.
     */
    public Award2023Fragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToParent is false because the fragment manager adds the returned root to container
        // itself.
        binding = FragmentAward2023Binding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getContext returns null when the fragment is not attached, and Glide.with needs a
        // Context, so no image is requested then.
        if (getContext() != null ) {
            // Loading is asynchronous: shape_recommend_hold_img shows until the remote image is
            // decoded, and this method returns before any image arrives.
            Glide.with(getContext()).load("https://cdn.example/sceneimg/b3dc8a1b_1678049866826.png").apply(new RequestOptions().placeholder(R.drawable.shape_recommend_hold_img)).into(binding.awardItem1.image);
            Glide.with(getContext()).load("https://cdn.example/sceneimg/b3dc8a1b_1678049867535.png").apply(new RequestOptions().placeholder(R.drawable.shape_recommend_hold_img)).into(binding.awardItem2.image);
            Glide.with(getContext()).load("https://cdn.example/sceneimg/b3dc8a1b_1678049866664.png").apply(new RequestOptions().placeholder(R.drawable.shape_recommend_hold_img)).into(binding.awardItem3.image);
            Glide.with(getContext()).load("https://cdn.example/sceneimg/b3dc8a1b_1678049866664.png").apply(new RequestOptions().placeholder(R.drawable.shape_recommend_hold_img)).into(binding.awardItem4.image);
            Glide.with(getContext()).load("https://cdn.example/sceneimg/b3dc8a1b_1678053857037.png").apply(new RequestOptions().placeholder(R.drawable.shape_recommend_hold_img)).into(binding.awardItem5.image);
            Glide.with(getContext()).load("https://cdn.example/sceneimg/b3dc8a1b_1678049866575.png").apply(new RequestOptions().placeholder(R.drawable.shape_recommend_hold_img)).into(binding.awardItem6.image);
            Glide.with(getContext()).load("https://cdn.example/sceneimg/b3dc8a1b_1678049867376.png").apply(new RequestOptions().placeholder(R.drawable.shape_recommend_hold_img)).into(binding.awardItem7.image);
        }
    }
}
