/*
 * Shows either the favourites list or the watch history in one recycler view, chosen by the type
 * passed to the constructor. xUtils inflates the layout, fills the injected fields and binds the
 * two click handlers. After the view exists, init wires the adapter and then one request loads the
 * whole list. The same adapter is registered with CommonController as a data notifier and
 * unregistered in onDestroy. In selection mode the select bar and checkboxes appear. The adapter
 * reports the pending delete count back through delectCount, which recolours the delete label and
 * forwards the count to an outside listener. dataSizeCallBack is told whenever a load or a
 * deletion leaves the list empty.
 */
package com.sina.vr.sinavr.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirenix.pulltorefresh.loadmore.LoadMoreRecyclerView;
import com.sina.vr.sinavr.R;
import com.sina.vr.sinavr.activity.MainActivity;
import com.sina.vr.sinavr.adapter.CollectWatchAdapter;
import com.sina.vr.sinavr.adapter.GlOnScrollListener;
import com.sina.vr.sinavr.appstate.EventHandler;
import com.sina.vr.sinavr.bean.ContentBean;
import com.sina.vr.sinavr.component.NoDataView;
import com.sina.vr.sinavr.controller.CommonController;
import com.sina.vr.sinavr.utils.http.HttpUtils;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_collect_watch)
public class CollectWatchFragment extends Fragment implements CollectWatchAdapter.DeleteCallBack, NoDataView.GoSeeListener, CollectWatchAdapter.SelectCallBack {

    @ViewInject(R.id.recycler_view)
    private LoadMoreRecyclerView recyclerView;

    @ViewInject(R.id.select_bar)
    private LinearLayout selectBar;

    @ViewInject(R.id.delete)
    private TextView delete;

    @ViewInject(R.id.select_all_img)
    private ImageView selectAllImg;

    @ViewInject(R.id.nodata_view)
    private NoDataView noDataView;

    /**
     * Type value that loads favourites; it equals the default int, so the no-arg constructor also
     * gives this type.
     */
    public static final  int COLLECT = 0;

    /**
     * Type value that loads watch history.
     */
    public static final int WATCH = 1;

    private int type;
    /**
     * Outside listener that receives every delete count the adapter reports.
     */
    private CollectWatchAdapter.DeleteCallBack callBack;
    /**
     * Mirrors the select-all checkbox; the adapter can change it through selectFlag(boolean).
     */
    private boolean selectFlag = false;
    private CollectWatchAdapter adapter;
    private DataSizeCallBack dataSizeCallBack;

    public CollectWatchFragment() {

    }

    /**
     * The type is kept only in this field and is not put in arguments, so a fragment rebuilt
     * through the no-arg constructor has type 0, which is COLLECT.
     */
    public CollectWatchFragment(int type) {
        this.type = type;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates fragment_collect_watch from the class annotation, fills the @ViewInject fields
        // and binds the @Event methods before returning the root.
        return x.view().inject(this,inflater,container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view,savedInstanceState);
        // init must run first, because both load callbacks write into the adapter it creates.
        init();
        if(type == COLLECT) {
            loadCollectData();

        }else if(type == WATCH) {
            loadWatchData();
        }
    }

    private void init() {
        noDataView.setGoSeeListener(this);
        adapter = new CollectWatchAdapter(getActivity(),type);
        // Hands the adapter the GL view held in MainActivity's static field.
        adapter.setGlView(MainActivity.glview);
        CommonController.getInstance().addDataNotifier(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        // Paging is turned off, so each request returns the whole list.
        recyclerView.setLoadMoreEnable(false);
        recyclerView.addOnScrollListener(new GlOnScrollListener(adapter));
        adapter.setDeleteCountListener(this);
        adapter.setSelectCallBack(this);
    }

    public  void loadCollectData() {

        CommonController.getInstance().getCollects(getActivity(), new HttpUtils.RequestCallback<List<ContentBean>>() {
            @Override
            public void onSuccess(List<ContentBean> contentBeans) {
                // An empty result calls the size callback and shows the no-data view. setData
                // still runs, so rows already shown are cleared.
                if(contentBeans.size() == 0) {
                    if(dataSizeCallBack!=null) {
                        dataSizeCallBack.onDataSize();
                    }
                    noDataView.show();
                    noDataView.setBtnText(R.string.go_select);
                }else {
                    if(noDataView.getVisibility() == View.VISIBLE) {
                        noDataView.hide();
                    }
                }
                adapter.setData(contentBeans);
            }

            @Override
            public void onFailed(int code, String msg) {
                // On failure the no-data view appears, but the adapter keeps whatever rows it
                // already had.
                noDataView.show();
            }
        });
    }

    public void loadWatchData () {
        CommonController.getInstance().getWatchHistorys(getActivity(), new HttpUtils.RequestCallback<List<ContentBean>>() {
            @Override
            public void onSuccess(List<ContentBean> contentBeans) {
                if(contentBeans.size() == 0) {
                    if(dataSizeCallBack!=null) {
                        dataSizeCallBack.onDataSize();
                    }
                    noDataView.show();
                    // The history list's empty button uses the go_see text; the favourites list
                    // uses go_select.
                    noDataView.setBtnText(R.string.go_see);
                }else {
                    if(noDataView.getVisibility() == View.VISIBLE) {
                        noDataView.hide();
                    }
                }
                adapter.setData(contentBeans);
            }

            @Override
            public void onFailed(int code, String msg) {
                noDataView.show();
            }
        });
    }


    /**
     * Shows the bottom bar and the per-row checkboxes together; hideSelectBar reverses both.
     */
    public void showSelectBar() {
        selectBar.setVisibility(View.VISIBLE);
        adapter.showCheckBox();
    }

    public void hideSelectBar() {
        selectBar.setVisibility(View.GONE);
        adapter.hideCheckBox();
    }

    public void showNoDataView() {
        noDataView.show();
    }

    public void setDeleteListener(CollectWatchAdapter.DeleteCallBack callBack) {
        this.callBack = callBack;
    }

    @Event(value = R.id.select_all_layout,type = View.OnClickListener.class)
    private void select(View view) {
        if(selectFlag) {
            selectFlag = false;
            adapter.unSelectAll();
            delete.setTextColor(getResources().getColor(R.color.text_gray));
            selectAllImg.setImageResource(R.drawable.checkbox_normal);
        }else{
            selectFlag = true;
            adapter.selectAll();
            selectAllImg.setImageResource(R.drawable.checked);
            delete.setTextColor(getResources().getColor(R.color.theme_color));
        }
    }

    @Event(value = R.id.delete,type = View.OnClickListener.class)
    private void delete(View view) {
        // With nothing selected the tap is ignored; otherwise the removal happens only after the
        // user confirms.
        if(adapter.getDeleteCount()!=0) {
            AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
            alert.setMessage(R.string.is_delete)

                    .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            adapter.delete();
                            // Checked after the deletion, so removing the last selected rows tells
                            // the size listener the list is now empty.
                            if(adapter.getDataSize() == 0 && dataSizeCallBack != null) {
                                dataSizeCallBack.onDataSize();
                            }
                        }
                    }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alert.create().show();
        }
    }

    @Override
    public void delectCount(int count) {
        if(count>0) {
            delete.setTextColor(getResources().getColor(R.color.theme_color));
            if(callBack!=null) {
                callBack.delectCount(count);
            }

        }else {
            delete.setTextColor(getResources().getColor(R.color.text_gray));
            if(callBack!=null) {
                callBack.delectCount(count);
            }
        }
    }

    @Override
    public void goSee() {
        // Sends a named event for the list type and then always closes the host activity.
        if(type == WATCH) {
            EventHandler.instance.handleEvent("go_watch","WatchActivity");
        }else if(type == COLLECT) {
            EventHandler.instance.handleEvent("go_select","CollectActivity");
        }
        getActivity().finish();
    }

    public void setDataSizeCallBack(DataSizeCallBack dataSizeCallBack) {
        this.dataSizeCallBack = dataSizeCallBack;
    }

    @Override
    public void selectFlag(boolean flag) {
        selectFlag = flag;
        if (selectFlag) {
            selectAllImg.setImageResource(R.drawable.checked);
        } else {
            selectAllImg.setImageResource(R.drawable.checkbox_normal);
        }
    }

    /**
     * Clears every row's selection, redraws the rows, resets the checkbox image and delete colour,
     * and zeroes the adapter's delete counter.
     */
    public void clearSelect() {
        for (ContentBean bean :adapter.getData()) {
            bean.setIsSelected(false);
        }
        adapter.notifyDataChange();
        selectAllImg.setImageResource(R.drawable.checkbox_normal);
        delete.setTextColor(getResources().getColor(R.color.text_gray));
        adapter.resetDeleteCount();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the addDataNotifier call in init.
        CommonController.getInstance().removeDataNotifier(adapter);
    }

    /**
     * Called each time a load or a deletion leaves the list with no items.
     */
    public interface  DataSizeCallBack {
        void onDataSize ();
    }
}
