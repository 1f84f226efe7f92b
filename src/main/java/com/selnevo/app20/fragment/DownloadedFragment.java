/*
 * Lists downloaded videos and opens VideoActivity with the tapped item's video name. Two local
 * broadcasts keep it in step: a download-success broadcast redraws the list, and
 * DownloadControlActivity.DEL_DOWNLOAD_BROAD flips the adapter's delete mode. Both receivers are
 * registered in onCreateView and removed in onDestroyView on the application context's manager.
 */
package com.selnevo.app20.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selnevo.app20.MoFangApplication;
import com.selnevo.app20.R;
import com.selnevo.app20.activity.DownloadControlActivity;
import com.selnevo.app20.activity.VideoActivity;
import com.selnevo.app20.adapter.DownloadedAdapter;
import com.umeng.analytics.MobclickAgent;

public class DownloadedFragment extends BaseFragment {

    View view;
    DownloadedAdapter mDownloadedAdapter;
    ListView mListView;

    public static DownloadedFragment newInstance() {
        DownloadedFragment mFragment = new DownloadedFragment();
        return mFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.single_list_layout, null);
        // Each created view gets a new adapter.
        mDownloadedAdapter = new DownloadedAdapter(getActivity());
        mListView = (ListView) view.findViewById(R.id.mlistview);
        mListView.setAdapter(mDownloadedAdapter);
        mDownloadedAdapter.notifyDataSetChanged();
        // Registration and removal both use the application's LocalBroadcastManager; a receiver
        // must be removed from the same manager it was added to.
        LocalBroadcastManager.getInstance(MoFangApplication.application).registerReceiver(mReceiver,
                new IntentFilter("down_load_video_success"));
        LocalBroadcastManager.getInstance(MoFangApplication.application).registerReceiver(mReceiver2,
                new IntentFilter(DownloadControlActivity.DEL_DOWNLOAD_BROAD));
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
                // The list has no header, so position indexes the adapter directly.
                Intent intent = new Intent(getActivity(),
                        VideoActivity.class);
                intent.putExtra("video_name",
                        mDownloadedAdapter.getItem(position).getVideoName());
                startActivity(intent);
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LocalBroadcastManager.getInstance(MoFangApplication.application).unregisterReceiver(mReceiver);
        LocalBroadcastManager.getInstance(MoFangApplication.application).unregisterReceiver(mReceiver2);
    }

    BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A finished download only asks the adapter to redraw its rows.
            mDownloadedAdapter.notifyDataSetChanged();
        }
    };
    BroadcastReceiver mReceiver2 = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Each broadcast flips delete mode, so two in a row return the list to normal.
            mDownloadedAdapter.setDel(!mDownloadedAdapter.isDel());
            mDownloadedAdapter.notifyDataSetChanged();
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // The label, trailing space included, must match the one in onPause for the page to be
        // timed.
        MobclickAgent.onPageStart("DownloadedFragment ");
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("DownloadedFragment ");
    }
}
