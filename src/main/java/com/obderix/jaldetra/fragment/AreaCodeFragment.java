/*
 * Shows a searchable list of area codes. A text watcher filters the loaded list on every edit.
 * Tapping a content row hands its number to an optional callback and leaves the screen. The full
 * list lives in dataList, which is given to the adapter empty and filled later by
 * initAreaCodeData; searches build new lists from it without changing it. Header rows, told apart
 * by layout type, are never matched by a search or acted on when tapped.
 */
package com.obderix.jaldetra.fragment;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obderix.jaldetra.R;
import app.ui.list.AreaCodeAdapter;
import com.obderix.jaldetra.bean.AreaCodeBean;
import app.selectimage.ViewItemListener;
import com.obderix.jaldetra.utils.AreaCodeUtils;
import com.obderix.jaldetra.utils.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择地区代码
 */

public class AreaCodeFragment extends BackFragment {

    @BindView(R.id.areacode_edittext)
    EditText areacodeEdittext;
    @BindView(R.id.areacode_rv)
    RecyclerView areacodeRv;

    /**
     * Full unfiltered list, header rows included; the adapter shows it directly whenever the
     * search text is empty.
     */
    private List<AreaCodeBean> dataList;
    private AreaCodeAdapter areaCodeRVAdapter;
    private AreaCodeSelectCallback areaCodeSelectCallback;

    @Override
    protected View onCreateView() {
        View v = LayoutInflater.from(getActivity()).inflate(R.layout
                .fragment_areacode, null);
        // Binding must happen before initVeiw, which uses both bound views.
        ButterKnife.bind(this, v);

        initVeiw();

        return v;
    }

    private void initVeiw() {
        areacodeEdittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters on every keystroke, using the whole current text rather than only the
                // changed range.
                onSearchEnd(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //适配器
        areaCodeRVAdapter = new AreaCodeAdapter();
        areaCodeRVAdapter.setListener(new ViewItemListener() {
            @Override
            public void onItemAction(View view, int position, Object obj) {
                if (obj != null && obj instanceof AreaCodeBean) {
                    AreaCodeBean bean = (AreaCodeBean) obj;
                    // Only content rows respond; header rows and payloads that are not
                    // AreaCodeBean are ignored.
                    if (bean.getLayoutType() == AreaCodeBean.LayoutType.CONTENT) {
                        ToastUtils.showToast(getActivity(), bean.getName() + bean.getNum());
                        // A choice is delivered only if setAreaCodeSelectCallback was called
                        // before the tap; without a callback the toast still shows and the screen
                        // still closes.
                        if (areaCodeSelectCallback != null) {
                            areaCodeSelectCallback.onAreaCodeSelected(bean.getNum());
                        }
                        popBackStack();
                    }

                }
            }

            @Override
            public boolean onItemTouch(View view, int position, Object obj) {
                return true;
            }
        });
        areacodeRv.setLayoutManager(new LinearLayoutManager(getContext()));
        areacodeRv.setAdapter(areaCodeRVAdapter);

        initData();
    }

    private void initData() {
        dataList = new ArrayList<>();
        // The adapter gets this same list object before any data exists, so the screen starts
        // empty until initAreaCodeData adds to it and notifies the adapter.
        areaCodeRVAdapter.setItems(dataList);
        initAreaCodeData();
    }


    private void onSearchEnd(String s) {
        // Empty text restores the full list, headers included, which getSearchList would drop
        // because it keeps content rows only.
        if (TextUtils.isEmpty(s)) {
            areaCodeRVAdapter.setItems(dataList);
            return;
        }
        List<AreaCodeBean> newList = getSearchList(s);
        areaCodeRVAdapter.setItems(newList);
    }

    private List<AreaCodeBean> getSearchList(String s) {
        List<AreaCodeBean> newList = new ArrayList<>();
        for (AreaCodeBean bean : dataList) {
            if (bean.getLayoutType() == AreaCodeBean.LayoutType.CONTENT) {
                // Case-sensitive substring match on name or number; for example the text "86"
                // keeps any row whose number or name contains "86".
                if (bean.getName().contains(s) || bean.getNum().contains(s)) {
                    newList.add(bean);
                }
            }
        }
        return newList;
    }

    private void initAreaCodeData() {
        Observable.create(new ObservableOnSubscribe<List<AreaCodeBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<AreaCodeBean>> e) throws Exception {
                // The list is read here, and observeOn below moves delivery of the result to the
                // main thread before the adapter is touched.
                List<AreaCodeBean> list = AreaCodeUtils.getAreaCodeList(getActivity());
                e.onNext(list);
                e.onComplete();
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<AreaCodeBean>>() {
                    @Override
                    public void accept(List<AreaCodeBean> areaCodeBeans) throws Exception {
                        // A null or empty result leaves both the list and the adapter unchanged.
                        if (areaCodeBeans != null && areaCodeBeans.size() > 0) {
                            dataList.addAll(areaCodeBeans);
                            areaCodeRVAdapter.notifyDataSetChanged();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    public void setAreaCodeSelectCallback(AreaCodeSelectCallback areaCodeSelectCallback) {
        this.areaCodeSelectCallback = areaCodeSelectCallback;
    }

    public interface AreaCodeSelectCallback {
        void onAreaCodeSelected(String areaCode);
    }

}
