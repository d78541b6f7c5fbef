/*
 * Shows the details of one download task in a bottom-anchored, full-screen dialog. The Builder
 * supplies the task's gid. On creation the dialog inflates its binding, sets up the list and asks
 * FrpRepository for that task under the current account. fillDetails turns a successful response
 * into label and value rows whose selection depends on the task status, and the rows replace the
 * adapter's list. Tapping the title text closes the dialog.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obderix.jaldetra.R;
import com.obderix.jaldetra.model.retrofit.frp.DownloadDetailRespBean;
import com.obderix.jaldetra.repository.retrofit.RetrofitDisposableObserver;
import com.obderix.jaldetra.repository.retrofit.RetrofitResponse;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import app.filetask.AccountManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import app.binding.RoundListBinding2;
import me.goldze.mvvmhabit.utils.RxUtils;
import app.util.FileUtils;
import app.util.TimeUtils;
import jaldetra.api.FrpRepository;

/**
 * 下载任务详情对话框
 */
public class DownloadDetailDialog extends Dialog {

    /**
     * Assigned in onCreate; no view can be reached before that.
     */
    public RoundListBinding2 binding;
    /**
     * Created in initRecyclerView. fillDetails writes into it, so it must exist before any
     * response arrives.
     */
    public DetailAdapter adapter;
    public DownloadDetailDialog self;
    public String gid;

    public DownloadDetailDialog(@NonNull Context context, Builder builder) {
        super(context, R.style.dialog_full_bottom);
        this.context = context;
        setGid(builder);
    }

    public final void loadDetail() {

        // The account id is read when loadDetail runs from onCreate, not when the builder was
        // filled.
        FrpRepository.getInstance().getDownloadDetail(
                        AccountManager.getInstance().getCurrentUid(), gid)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<DownloadDetailRespBean>>() {
                    @Override
                    public void onResult(Object bean) {
                        // A result of any other type is ignored, and the list stays empty.
                        if (bean instanceof DownloadDetailRespBean) {
                            fillDetails((DownloadDetailRespBean) bean);
                        }
                    }

                    @Override
                    public void _onError(int responseCode, String msg) {

                    }
                });
    }

    public Context context;

    public final void initRecyclerView() {
        adapter = new DetailAdapter();
        binding.listView.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.listView.setAdapter(adapter);
        // The cast assumes the RecyclerView still has a SimpleItemAnimator, which the default
        // animator is. Turning off change animations stops updated rows from cross-fading.
        SimpleItemAnimator animator = (SimpleItemAnimator) binding.listView.getItemAnimator();
        animator.setSupportsChangeAnimations(false);
    }

    public final void setGid(Builder builder) {
        this.gid = Builder.getGid(builder);
    }

    /**
     * The list is set up before loadDetail because a response calls fillDetails, which needs the
     * adapter.
     */
    public final void initViews() {
        binding.titleText.setOnClickListener(v -> {
            self.dismiss();
        });

        initRecyclerView();
        loadDetail();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = RoundListBinding2.inflate(LayoutInflater.from(context));
        setContentView(binding.getRoot());
        // Fills the screen in both directions and anchors the window to the bottom edge.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        getWindow().setGravity(Gravity.BOTTOM);
        self = this;
        initViews();
    }

    /**
     * A null bean leaves the list untouched. Otherwise the rows start with name and size and end
     * with the download directory, and the status decides which rows come between them.
     */
    public final void fillDetails(DownloadDetailRespBean bean) {
        if (bean != null) {
            List<DownloadDetailDialog.DetailItem> items = new ArrayList<>();
            String taskName = bean.getFileName();
            items.add(new DetailItem("任务名称", taskName));
            String size = FileUtils.formatFileSize(bean.getTotalLength());
            items.add(new DetailItem("任务大小", size));
            // A completed task reports 100% without reading the two lengths.
            if (TextUtils.equals(bean.getStatus(), "complete")) {
                items.add(new DetailItem("任务状态", "已完成"));
                items.add(new DetailItem("下载进度", "100%"));
            } else if (TextUtils.equals(bean.getStatus(), "removed")) {
                items.add(new DetailItem("任务状态", "已移除"));
                String progress = "0%";
                // Both lengths must be positive, which also rules out dividing by zero. For
                // example, 512 of 2048 bytes gives 512 * 100.0 / 2048 = 25.0, formatted as
                // "25.00%"; without the check the text stays "0%".
                if (bean.getCompletedLength() > 0 && bean.getTotalLength() > 0) {
                    double currentProgress = bean.getCompletedLength() * 100.0 / bean.getTotalLength();
                    progress = new DecimalFormat("#0.00").format(currentProgress) + "%";
                }
                items.add(new DetailItem("下载进度", progress));
            } else if (TextUtils.equals(bean.getStatus(), "error")) {
                items.add(new DetailItem("任务状态", "下载失败"));
                items.add(new DetailItem("失败信息", bean.getErrorMessage()));
                String progress = "0%";
                if (bean.getCompletedLength() > 0 && bean.getTotalLength() > 0) {
                    double currentProgress = bean.getCompletedLength() * 100.0 / bean.getTotalLength();
                    progress = new DecimalFormat("#0.00").format(currentProgress) + "%";
                }
                items.add(new DetailItem("下载进度", progress));
            } else {
                // Any status other than the three listed below keeps the status row with an empty
                // value instead of dropping the row.
                String taskStatus = "";
                if (TextUtils.equals(bean.getStatus(), "active"))
                    taskStatus = "正在下载";
                else if (TextUtils.equals(bean.getStatus(), "paused"))
                    taskStatus = "暂停下载";
                else if (TextUtils.equals(bean.getStatus(), "waiting"))
                    taskStatus = "等待下载";
                items.add(new DetailItem("任务状态", taskStatus));
                String progress = "0%";
                if (bean.getCompletedLength() > 0 && bean.getTotalLength() > 0) {
                    double currentProgress = bean.getCompletedLength() * 100.0 / bean.getTotalLength();
                    progress = new DecimalFormat("#0.00").format(currentProgress) + "%";
                }
                items.add(new DetailItem("下载进度", progress));
                // The speed is formatted as a file size with "/s" appended, using the same
                // formatter as the size row.
                String speed = FileUtils.formatFileSize(bean.getDownloadSpeed()) + "/s";
                items.add(new DetailItem("下载速度", speed));
                String time = "";
                // Remaining time is only estimated while the speed is positive, which keeps the
                // division safe. Integer division truncates: 6000 bytes left at 1500 per second
                // gives 4 seconds, and 1000 bytes left gives 0.
                if (bean.getDownloadSpeed() > 0) {
                    long timeInSecond = (bean.getTotalLength() - bean.getCompletedLength()) / bean.getDownloadSpeed();
                    time = "约" + TimeUtils.formatHoursMinutesSeconds(timeInSecond);
                }
                items.add(new DetailItem("剩余时间", time));
                // Appending an empty string turns the counts into text for the value column.
                items.add(new DetailItem("种子数量", bean.getNumSeeders() + ""));
                items.add(new DetailItem("链接数量", bean.getConnections() + ""));
            }
            items.add(new DetailItem("下载位置", bean.getDir()));
            adapter.setList(items);
        }
    }

    /**
     * One label and value row of the details list.
     */
    public class DetailItem {
        public String title, value;
        public boolean highlighted;

        public DetailItem(String title, String value) {
            this.title = title;
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        public String getTitle() {
            return title;
        }

        public boolean isHighlighted() {
            return highlighted;
        }
    }

    /**
     * 任务详情适配器
     */
    public static class DetailAdapter extends BaseQuickAdapter<DetailItem, BaseViewHolder> {

        public DetailAdapter() {
            super(R.layout.download_detail_dialog);
        }

        @Override
        public void convert(@NonNull BaseViewHolder holder, DetailItem item) {
            if (item != null) {
                // Row views are recycled and may carry either divider state, so both branches set
                // it explicitly; only the row at position 0 has its divider gone.
                if (getItemPosition(item) == 0) {
                    holder.setGone(R.id.divider_line, true);
                } else {
                    holder.setVisible(R.id.divider_line, true);
                }

                if (item.isHighlighted()) {
                    holder.setVisible(R.id.title_imageview, true);
                }
                holder.setText(R.id.title_textview, item.getTitle());
                holder.setText(R.id.value_textview, item.getValue());
            }
        }
    }


    /**
     * 构建器
     */
    public static class Builder {

        public String gid;

        public static String getGid(Builder builder) {
            return builder.gid;
        }

        public Builder() {
        }

        public Builder setGid(String gid) {
            this.gid = gid;
            return this;
        }

        /**
         * Each call creates a new dialog holding the gid set at that moment.
         */
        public DownloadDetailDialog build(Context context) {
            return new DownloadDetailDialog(context, this);
        }
    }
}
