/*
 * Presents a full-screen, bottom-anchored dialog listing the entries of a FileMoveErrorBean, each
 * as a parent entry with its child entries joined into one line. The Builder gathers the bean and
 * two action listeners, and the constructor copies them. onCreate inflates the binding, sizes the
 * window, then wires the two header views and the list in that order. bindInfo records the entry
 * count before handing the list to the adapter, and convert uses that count to hide the divider
 * under the last row.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.binding.ListPanelBinding;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obderix.jaldetra.R;
import com.obderix.jaldetra.model.retrofit.filecontrol.FileMoveErrorBean;

import java.util.List;

public class FileMoveErrorDialog extends Dialog {

    public interface ActionListener {
        void onAction(Dialog dialog, View v);
    }

    public static class Builder {
        public ActionListener cancelListener;
        public ActionListener confirmListener;
        public FileMoveErrorBean errorBean;

        public Builder setCancelListener(ActionListener cancelListener) {
            this.cancelListener = cancelListener;
            return this;
        }

        public Builder setErrorBean(FileMoveErrorBean errorBean) {
            this.errorBean = errorBean;
            return this;
        }

        public Builder setConfirmListener(ActionListener confirmListener) {
            this.confirmListener = confirmListener;
            return this;
        }

        public FileMoveErrorDialog create(Context context) {
            return new FileMoveErrorDialog(context, this);
        }
    }

    public ActionListener cancelListener;
    public ActionListener confirmListener;
    public FileMoveErrorBean errorBean;

    public Context context;

    public ListPanelBinding binding;

    public FileMoveErrorDialog(Context context, Builder builder) {
        super(context, R.style.dialog_full_bottom);
        this.context = context;
        applyBuilder(builder);
    }

    public final void applyBuilder(Builder builder) {
        confirmListener = builder.confirmListener;
        cancelListener = builder.cancelListener;
        errorBean = builder.errorBean;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ListPanelBinding.inflate(LayoutInflater.from(context));
        setContentView(binding.getRoot());
        // MATCH_PARENT in both directions fills the screen, and BOTTOM gravity keeps the content
        // against the lower edge.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().setGravity(Gravity.BOTTOM);
        // self lets the anonymous click listeners pass this dialog to the listeners and dismiss
        // it.
        self = this;

        setupButtons();
    }

    public FileMoveErrorDialog self;

    public int infoCount;

    public final void setupButtons() {
        binding.title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title view always dismisses the dialog, even with no cancel listener, and it
                // dismisses before notifying, so the listener sees an already closed dialog.
                self.dismiss();
                if (cancelListener != null) {
                    cancelListener.onAction(self, v);
                }
            }
        });

        binding.subtitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the title view, the subtitle view does nothing at all without a confirm
                // listener, so the dialog stays open.
                if (confirmListener != null) {
                    self.dismiss();
                    confirmListener.onAction(self, v);
                }
            }
        });

        setupRecyclerView();
    }

    public com.chad.library.adapter.base.BaseQuickAdapter<FileMoveErrorBean.Infobean, BaseViewHolder> adapter;

    public final void setupRecyclerView() {
        binding.list.setLayoutManager(new LinearLayoutManager(getContext()));
        createAdapter();
        binding.list.setAdapter(adapter);
        ((SimpleItemAnimator) binding.list.getItemAnimator())
                .setSupportsChangeAnimations(false);

        // Binding happens after the adapter is attached; with a null errorBean the list stays
        // empty and infoCount stays 0.
        bindInfo();

    }

    public final void bindInfo(){
        if (errorBean!=null){
            // infoCount is set before setList so that convert, which runs as rows are bound,
            // already knows which position is last.
            infoCount = errorBean.getInfo().size();
            adapter.setList(errorBean.getInfo());
        }
    }

    public final void createAdapter(){
        adapter = new com.chad.library.adapter.base.BaseQuickAdapter<FileMoveErrorBean.Infobean, BaseViewHolder>(R.layout.file_move_error_dialog){

            @Override
            public void convert(BaseViewHolder helper, FileMoveErrorBean.Infobean item) {
                if (item!=null){
                    // With three entries infoCount is 3, so only position 2 hides its divider;
                    // setVisible on the other rows restores it because row views are recycled.
                    if (getItemPosition(item)==infoCount-1){
                        helper.setGone(R.id.line,true);
                    }else {
                        helper.setVisible(R.id.line,true);
                    }
                    helper.setText(R.id.dad,item.getDad());

                    // Child entries are joined with commas and no spaces, so a, b, c becomes
                    // a,b,c; a null or empty list gives an empty string.
                    String sons = "";
                    List<String> list = item.getSons();
                    if (list!=null&&list.size()>0){
                        for (int j = 0;j <list.size();j++){
                            sons = sons+list.get(j);
                            if (j!=list.size()-1){
                                sons = sons+",";
                            }
                        }
                    }
                    helper.setText(R.id.son,sons);
                }
            }
        };
    }
}
