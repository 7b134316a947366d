/*
 * Shows a pull-to-refresh list of ThirdListViewModel rows kept in memory. Creating the view
 * attaches a ThirdAdapter, routes both pull gestures to one refresh routine and runs that routine
 * once. Each refresh shows a loading dialog and waits about two seconds on a background thread. It
 * then, on the UI thread, swaps in three fixed rows, notifies the adapter, dismisses the dialog
 * and ends both pull animations.
 */
package com.mivonia.xinpartymember.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;
import com.mivonia.xinpartymember.Constants;
import com.mivonia.xinpartymember.R;
import com.mivonia.xinpartymember.adapter.ThirdAdapter;
import com.mivonia.xinpartymember.model.ThirdListViewModel;

import java.util.ArrayList;
import java.util.List;

public class ThirdFragment extends Fragment {


    /**
     * Rows shown by the adapter; the refresh writes them inside a runnable posted to the list
     * view, so those writes happen on the UI thread.
     */
    private List<ThirdListViewModel> dataSource = new ArrayList<ThirdListViewModel>();
    private ThirdAdapter adapter;
    private ListView listView;

    private int pageIndex = 1;
    private int pageSize = 30;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_third,container,false);

        listView = (ListView) view.findViewById(R.id.fragment_third_listView);

        adapter = new ThirdAdapter(getActivity(),dataSource);
        listView.setAdapter(adapter);

        // Must be assigned before pullLayout runs, because pullLayout dereferences it to install
        // the listener.
        pullRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.fragment_third_pull);
        pullLayout();

        myRefresh();

        return view;
    }
    /**
     * Loading dialog of the latest refresh; each refresh replaces it, and the posted runnable
     * reads it again to dismiss it.
     */
    private Dialog dialog;
    /**
     * 下拉刷新
     */
    private PullToRefreshLayout pullRefreshLayout;
    private void pullLayout(){

        // Pulling down and pulling up both rerun the full refresh, so a load-more gesture gives
        // the same three rows instead of adding a page.
        pullRefreshLayout.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                myRefresh();
            }

            @Override
            public void loadMore() {
                myRefresh();
            }
        });
    }

    /**
     * 刷新动作
     */
    private void myRefresh(){

        // Paging is reset, and the list is emptied when the new rows come, so entries are
        // replaced rather than appended.
        pageIndex = 1;

        // On the first call a dialog is created and shown; on later calls any dialog still on
        // screen is cancelled and a fresh one is shown, so after two quick refreshes only the
        // newest dialog is referenced.
        if (dialog == null) {
            dialog = Constants.createLoadingDialog(getActivity(), null);
            dialog.show();
        } else {
            if (dialog.isShowing()) {
                dialog.cancel();
            }
            dialog = null;
            dialog = Constants.createLoadingDialog(getActivity(), null);
            dialog.show();
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Delays the row update by 2000 ms on the worker thread, which leaves the UI
                    // thread free while the dialog is on screen.
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // The adapter's list, its notification, dialog dismissal and ending the pull
                // animations must run on the UI thread; posted to the list view, this does not run once the
                // view has left its window.
                listView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing first means every refresh leaves exactly three rows, built with
                        // first arguments 0, 1 and 2 and a null second argument.
                        dataSource.clear();
                        dataSource.add(new ThirdListViewModel(0,null));
                        dataSource.add(new ThirdListViewModel(1,null));
                        dataSource.add(new ThirdListViewModel(2,null));
                        adapter.notifyDataSetChanged();

                        // The field may already hold a newer dialog from a later refresh;
                        // whichever dialog is current and showing is the one dismissed.
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        // Both endings are called because the same routine serves refresh and
                        // load-more and does not record which gesture started it.
                        pullRefreshLayout.finishRefresh();
                        pullRefreshLayout.finishLoadMore();
                    }
                });
            }
        }).start();
    }

    private void addToDataSource(ThirdListViewModel model){
        boolean isExist = false;
        for (ThirdListViewModel googModel:dataSource){

        }
        if (!isExist){
            dataSource.add(model);
        }
    }
}
