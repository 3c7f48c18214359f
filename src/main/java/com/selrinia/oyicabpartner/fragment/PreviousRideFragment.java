/*
 * Lists the signed-in user's past rides in a paged, pull-to-refresh RecyclerView. A refresh clears
 * the list and asks for page 1, and the endless scroll listener asks for further pages as the user
 * scrolls. Each page request first gets a fresh Firebase ID token, then runs RideHistoryAsync and
 * appends the returned docs to resultModels, which the adapter shares by reference. The refreshes
 * counter lets late pages from before a refresh be discarded. After each reply the progress views
 * and the no-rides text are updated.
 */
package com.selrinia.oyicabpartner.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GetTokenResult;
import com.selrinia.oyicabpartner.R;
import com.selrinia.oyicabpartner.activity.HomeActivity;
import com.selrinia.oyicabpartner.adapter.BookingHistoryAdapter;
import com.selrinia.oyicabpartner.adapter.RideHistoryModel;
import com.selrinia.oyicabpartner.async_task.RideHistoryAsync;
import com.selrinia.oyicabpartner.other.EndlessRecyclerViewScrollListener;
import com.selrinia.oyicabpartner.util.AsyncResponse;

import java.util.ArrayList;
import java.util.List;

public class PreviousRideFragment extends Fragment {

    private View rootView;
    private SwipeRefreshLayout swipeRefresh;
    private ProgressBar progressBar;
    private TextView tvNoRides;
    private RecyclerView rvPrevRides;
    private EndlessRecyclerViewScrollListener scrollListener;
    private BookingHistoryAdapter bookingHistoryAdapter;
    /**
     * This is the same list instance the adapter was built with, so it is changed in place and the
     * adapter notified, never reassigned.
     */
    private List<RideHistoryModel.ResultBean.DocsBean> resultModels;
    private View showProgress;
    /**
     * Total reported by the most recent page that arrived with docs.
     */
    private int total;
    /** Counts refreshes, so a page asked for before the latest refresh is dropped on arrival. */
    private int refreshes;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.ride_history, container, false);
        initView();
        return rootView;
    }

    private void initView() {

        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefresh);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        tvNoRides = (TextView) rootView.findViewById(R.id.tvNoRides);

        rvPrevRides = (RecyclerView) rootView.findViewById(R.id.rvPrevRides);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        rvPrevRides.setLayoutManager(linearLayoutManager);

        resultModels = new ArrayList<>();
        bookingHistoryAdapter = new BookingHistoryAdapter((HomeActivity) getActivity(), resultModels);
        bookingHistoryAdapter.setHasStableIds(true);
        rvPrevRides.setAdapter(bookingHistoryAdapter);

        showProgress = rootView.findViewById(R.id.showProgress);

        // This call comes before scrollListener is assigned below. It works because refreshContent
        // only posts its work, which runs 500 ms later on the main thread, after initView has
        // returned.
        refreshContent();

        //add scroll listener
        scrollListener = new EndlessRecyclerViewScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                loadNextDataFromApi(page);
            }
        };
        rvPrevRides.addOnScrollListener(scrollListener);

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshContent();
            }
        });

    }

    private void refreshContent() {
        // The Handler is bound to the calling thread's looper, here the main thread, so the list
        // and views are changed on the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The counter goes up before the reload so replies to earlier requests no longer
                // match. For example, a page 2 captured with refreshes at 1 is dropped once a
                // refresh has made it 2.
                refreshes++;
                resultModels.clear();
                bookingHistoryAdapter.notifyDataSetChanged();
                // Resets the scroll listener's state, since the list it tracked was just emptied.
                scrollListener.resetState();
                swipeRefresh.setRefreshing(false);
                fetchHistory(1);
            }
        }, 500);
    }

    private void loadNextDataFromApi(final int page) {
        fetchHistory(page);
    }

    private void fetchHistory(final int page) {
        // Snapshot taken now, at request time, and compared when the reply arrives.
        final int refresh = refreshes;
        // getToken(true) forces a fresh ID token rather than reusing a cached one, so each page
        // costs a token round trip.
        FirebaseAuth.getInstance().getCurrentUser().getToken(true).addOnCompleteListener(new OnCompleteListener<GetTokenResult>() {
            @Override
            public void onComplete(@NonNull Task<GetTokenResult> task) {

                // If the token fails, nothing is requested; the spinner goes as for a failed page.
                if (task.isSuccessful()) {

                    showProgress.setVisibility(View.VISIBLE);

                    String idToken = task.getResult().getToken();
                    // The page number is sent as a string, such as "2".
                    new RideHistoryAsync(idToken, page + "", new AsyncResponse() {
                        @Override
                        public void processFinish(Object output) {

                            // A page of the list as it was before a refresh is not shown.
                            if (refresh != refreshes) return;
                            RideHistoryModel model = (RideHistoryModel) output;
                            if (model != null && model.getResult() != null && model.getResult().getDocs() != null) {
                                total = model.getResult().getTotal();
                                // Insert position and count come from the list size before and
                                // after the add. With 10 rows and a page of 10, rows 10 to 19 are
                                // announced as inserted.
                                int start = resultModels.size();
                                resultModels.addAll(model.getResult().getDocs());
                                bookingHistoryAdapter.notifyItemRangeInserted(start, resultModels.size() - start);
                                Log.i("djfjkdsbjfbsdjfb", "resultModels.size() : " + resultModels.size());
                            } else {
                                Log.i("djfjkdsbjfbsdjfb", "null");
                            }

                            progressBar.setVisibility(View.GONE);
                            showProgress.setVisibility(View.GONE);
                            // If the list is still empty after a null reply or a page with no
                            // docs, the no-rides text shows.
                            if (resultModels.size() > 0) {
                                tvNoRides.setVisibility(View.GONE);
                            } else {
                                tvNoRides.setVisibility(View.VISIBLE);
                            }

                        }
                    }).execute();

                } else {
                    progressBar.setVisibility(View.GONE);
                    tvNoRides.setVisibility(resultModels.size() > 0 ? View.GONE : View.VISIBLE);
                }
            }
        });

    }

    public static PreviousRideFragment getInstance() {
        return new PreviousRideFragment();
    }

}
