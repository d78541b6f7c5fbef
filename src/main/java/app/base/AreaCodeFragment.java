/*
 * Shows a searchable list of area codes and hands the chosen number back to a listener.
 * onCreateView inflates the binding, then onViewCreated runs initViews, which wires the close
 * button and search box, builds the adapter, attaches it to the list and only then calls
 * initAreaCodes, so the adapter exists before the empty list is given to it. Loaded rows are
 * appended to the shared areaCodes list, and each keystroke calls filter, which shows either that
 * full list or a newly built subset. Tapping a content row toasts its name and number, reports the
 * number and pops this fragment.
 */
package app.base;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.obderix.jaldetra.bean.AreaCodeBean;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.functions.Consumer;

import app.binding.SearchListBinding;
import app.selectimage.ViewItemListener;
import app.ui.list.AreaCodeAdapter;
import app.util.AreaCodeLoader;

import com.obderix.jaldetra.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 区号选择
 */
public class AreaCodeFragment extends BaseFragment {
    //view binding
    public SearchListBinding binding;
    /**
     * Receives the chosen number; when it is null, a tap only toasts and closes.
     */
    public OnAreaSelectedListener listener;
    public AreaCodeAdapter adapter;
    /**
     * Full unfiltered list, created in initAreaCodes; loaded rows are appended to it in place, and
     * filter and filterAreaCodes read from it.
     */
    public List<AreaCodeBean> areaCodes;

    /**
     * Observable.create has no subscribeOn here, so AreaCodeLoader runs on the thread that calls
     * this method; observeOn only moves delivery of the result to the main thread.
     */
    public final void loadAreaCodes() {
        Observable.create(new ObservableOnSubscribe<List<AreaCodeBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<AreaCodeBean>> e) throws Exception {
                List<AreaCodeBean> datas = AreaCodeLoader.loadAreaCodes(getActivity());
                e.onNext(datas);
                e.onComplete();
            }
        })
                .observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Consumer<List<AreaCodeBean>>() {
                    @Override
                    public void accept(List<AreaCodeBean> areaCodeBeans) throws Exception {
                        // A null or empty result leaves the list and the adapter as they were.
                        if (areaCodeBeans != null && areaCodeBeans.size() > 0) {
                            // Rows go into the shared full list, so later filters search them too,
                            // and notifyDataSetChanged redraws the adapter.
                            areaCodes.addAll(areaCodeBeans);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    /**
     * Must run after initViews has created the adapter, or adapter.setItems would fail on null;
     * the list stays empty until loading delivers rows.
     */
    public final void initAreaCodes() {
        areaCodes = new ArrayList<>();
        adapter.setItems(areaCodes);
        //加载所有的区号
        loadAreaCodes();
    }


    public final void initViews() {
        binding.clearImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });

        binding.searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //实时过滤区号
                filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The adapter is created here and not when the field is declared, so initAreaCodes and
        // filter can only work after this line has run.
        adapter = new AreaCodeAdapter();
        adapter.setListener(new ViewItemListener() {
            @Override
            public void onItemAction(View v, int position, Object data) {
                // Data that is not an AreaCodeBean is ignored, and only rows whose layout type is
                // CONTENT react to a tap.
                if (data != null && data instanceof AreaCodeBean) {
                    AreaCodeBean area = (AreaCodeBean) data;
                    if (area.getLayoutType() == AreaCodeBean.LayoutType.CONTENT) {
                        ToastUtils.show(area.getName() + area.getNum());
                        if (listener != null) {
                            listener.onAreaSelected(area.getNum());
                        }
                        //选择结束关闭自己
                        popBackStack();
                    }
                }
            }

            @Override
            public boolean onItemTouch(View v, int position, Object data) {
                // Returning true reports every touch as handled.
                return true;
            }
        });

        binding.resultList.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.resultList.setAdapter(adapter);
        //初始化区号
        initAreaCodes();
    }

    /**
     * An empty query, for example after the box is cleared, restores the full list; any other
     * query builds a new list on each keystroke.
     */
    public final void filter(String word) {
        List<AreaCodeBean> display;
        if (TextUtils.isEmpty(word)) {
            display = areaCodes;
        } else {
            display = filterAreaCodes(word);
        }
        adapter.setItems(display);
    }

    //过滤条件
    public final List<AreaCodeBean> filterAreaCodes(String qk) {
        List<AreaCodeBean> data = new ArrayList<>();
        // Rows that are not CONTENT are skipped, so a filtered result never contains them.
        for (AreaCodeBean code : areaCodes) {
            //只处理内容项
            if (code.getLayoutType() != AreaCodeBean.LayoutType.CONTENT) {
                continue;
            }
            // A case-sensitive substring test on both name and number: the query "1" keeps numbers
            // such as 1, 61 and 81, plus any name that contains "1".
            if (code.getName().contains(qk) || code.getNum().contains(qk)) {
                data.add(code);
            }
        }
        return data;
    }

    @Override
    public void onViewCreated(@NonNull View view) {
        super.onViewCreated(view);
        initViews();
    }

    @Override
    public View onCreateView() {
        // The binding must exist before onViewCreated, because initViews uses it straight away.
        binding = SearchListBinding.inflate(getLayoutInflater());
        return binding.getRoot();
    }

    public void setListener(OnAreaSelectedListener listener) {
        this.listener = listener;
    }

    //区号选择结果回调
    public interface OnAreaSelectedListener {
        /**
         * Called with the number string of the tapped row.
         */
        void onAreaSelected(String areaCode);
    }
}
