/*
 * Lets the user create or re-edit a recommend post built from either one video or up to nine
 * images, plus a title, a body, a classification, topics and linked goods, and then submits it.
 * initData picks a mode: a RecommendDetailData extra means edit mode, which fills the rows from
 * the server copy; otherwise create mode reads local media from the intent and starts uploading it
 * at once. Uploads write server URLs into shared fields (imageUrls, videoUrl, videoCover), and row
 * 0 of the adapter mirrors them for display. Dialogs, pickers and the adapter call back into this
 * activity to change topics and goods. submitPost reads all that state together once widgetClick
 * has validated it.
 */
package com.lantanor.mall.ui.activity.material_pavilion;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrovel.library.StoragePaths;
import com.melrovel.library.callback.StatusListener;
import com.melrovel.library.callback.TaskCallback;
import com.melrovel.library.callback.ToolbarListener;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.model.BaseResult;
import com.melrovel.library.model.DialogConfig;
import com.melrovel.library.picker.PickerLauncher;
import com.melrovel.library.pickerimage.model.PhotoInfo;
import com.melrovel.library.util.BigDecimalUtils;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.StringUtils;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.melrovel.library.ui.widget.recycler.BaseRecyclerView;
import com.melrovel.library.dialog.ActionSheetDialog;
import com.melrovel.library.dialog.MaterialDialogFragment2;
import com.lantanor.mall.R;
import com.lantanor.mall.api.ApiClient;
import com.lantanor.mall.api.MallApi;
import com.lantanor.mall.api.RecommendMaterialApi;
import com.lantanor.mall.adapter.material_pavilion.PublishPostAdapter;
import com.lantanor.mall.dialog.DismissDialog;
import com.lantanor.mall.dialog.GoodsSearchDialog;
import com.lantanor.mall.dialog.TopicSelectDialog;
import com.lantanor.mall.network.ProgressRequestBody;
import com.lantanor.mall.util.LayoutManagers;
import com.lantanor.mall.util.StorageUtils;
import com.lantanor.mall.util.ToastUtils;
import com.lantanor.mall.util.UserPrefs;
import com.lantanor.mall.util2.LocalVideoModel;
import com.lantanor.mall.entity.common.KeyValueBean;
import com.lantanor.mall.entity.common.RelationBean;
import com.lantanor.mall.entity.common.StringJson;
import com.lantanor.mall.entity.event.DeleteImageEvent;
import com.lantanor.mall.entity.material.AddGoodsJson;
import com.lantanor.mall.entity.material.MaterialJson;
import com.lantanor.mall.entity.material.PublishPostGoodsBean;
import com.lantanor.mall.entity.material.UploadImageJson;
import com.lantanor.mall.entity.recommend_material.RecommendDetailData;
import com.lantanor.mall.entity.recommend_material.RecommendDetailJson;
import com.lantanor.mall.ui.activity.common.PicturePreviewActivity;
import com.lantanor.mall.ui.activity.common.VideoPreViewActivity;
import com.lantanor.mall.ui.widget.view.CircleProgressBar;
import com.lantanor.mall.ui.widget.view.DpTextView;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Serves as the callback for the topic dialog, the goods search dialog and the adapter's publish
 * actions, so every change to the list passes through methods on this class.
 */
public class PublishRecommendMaterialActivity extends BaseTranBarActivity implements ToolbarListener, StatusListener, TopicSelectDialog.OnTopicSelectedListener, PublishPostAdapter.OnPublishActionListener, GoodsSearchDialog.GoodsSelectListener {
    NavigationBarLayout navigationBar;

    DpTextView submitButton;
    BaseRecyclerView recyclerView;

    /**
     * Index in the topic row's list that the delete popup will remove; -1 means no topic is
     * pending removal.
     */
    private int topicPosition = -1;
    /**
     * Built on first use by showTopicPopup and reused after that, so its click listener is set
     * only once.
     */
    private PopupWindow topicPopup;
    /**
     * Full-screen overlay with the circular progress shown during a video upload; ivCancel inside
     * it hides the overlay or leaves the screen.
     */
    private FrameLayout uploadLayout;
    private AppCompatImageView cancelButton;
    private DpTextView progressText;
    private CircleProgressBar progressBar;
    /**
     * 选择的图片
     */
    private ArrayList<PhotoInfo> selectedPhotos;
    /**
     * 图片上传地址列表
     */
    private ArrayList<String> imageUrls;
    /**
     * 视频上传地址
     */
    private String videoUrl;
    /**
     * 标签id
     */
    private List<Integer> topicIds;
    /**
     * 类型 1-普通帖子 2-视频帖子
     */
    int type;
    /**
     * 视频封面
     */
    private String videoCover;
    /**
     * 关联列表
     */
    private List<RelationBean> relations;
    /**
     * 本地视频对象
     */
    private LocalVideoModel localVideo;

    /**
     * View types for the first four adapter rows, which are distinct from the post type field: a
     * video row is view type 1 while a video post is type 2. Later rows use the literals 5 to 8.
     */
    private final int typeVideo = 1;
    private final int typeImage = 2;
    private final int typeTitle = 3;
    private final int typeContent = 4;

    /**
     * Non-null only in edit mode, and many branches test it to decide between finishing the screen
     * and just hiding the upload overlay. loadGoodsList replaces it with the fuller detail
     * response.
     */
    private RecommendDetailData recommendDetail;
    /**
     * 商品列表
     */
    private List<AddGoodsJson.AddGoodsBean> goodsList;
    /**
     * Row order is fixed as media 0, title 1, content 2, classification 3, topics 4, row type 7 at
     * 5, then goods rows from index 6. Code elsewhere uses these literal indices.
     */
    private PublishPostAdapter adapter;
    /**
     * 分类id
     */
    private String classificationId;

    /**
     * 是否已设置封面
     */
    private boolean coverUploaded = false;

    /**
     * 取消了上传
     */
    private boolean uploadCancelled = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_publish_post;
    }

    /**
     * Builds the adapter's row list for edit or create mode and starts the first network work.
     * Both branches add the rows in the same order, which keeps the hard-coded indices valid.
     */
    @Override
    protected void initData(Bundle bundle) {

        // The serialized detail under "data" is present only when an existing post is re-edited.
        recommendDetail = (RecommendDetailData) getIntent().getSerializableExtra("data");
        if (recommendDetail != null) {

            type = recommendDetail.getType();

            submitButton.setText("重新发布");

            List<PublishPostGoodsBean> dataSource = new ArrayList<>();

            // For a video post the first resource is the video URL. videoUrl and videoCover are
            // filled here so a resubmit works without uploading again.
            if (type == 2) {
                PublishPostGoodsBean video = new PublishPostGoodsBean(typeVideo);
                video.setVideoUrl(recommendDetail.getResource().get(0));
                video.setVideoCover(recommendDetail.getCoverPic());
                video.setVideoDuration(recommendDetail.getVideoTime());
                videoUrl = recommendDetail.getResource().get(0);
                videoCover = recommendDetail.getCoverPic();
                // The cover already exists on the server, so the cover tap opens a preview rather
                // than the album picker.
                coverUploaded = true;
                dataSource.add(video);
            } else {
                PublishPostGoodsBean image = new PublishPostGoodsBean(typeImage);
                image.setImgUrls(recommendDetail.getResource());
                // imageUrls receives the existing resource URLs. Later uploads append to it and
                // the delete event removes from it, so its order must match row 0's image list.
                if (imageUrls == null) {
                    imageUrls = new ArrayList<>();
                }
                imageUrls.addAll(recommendDetail.getResource());
                dataSource.add(image);
            }

            //标题
            PublishPostGoodsBean title = new PublishPostGoodsBean(typeTitle);
            title.setTitle(recommendDetail.getTitle());
            dataSource.add(title);

            //内容
            PublishPostGoodsBean content = new PublishPostGoodsBean(typeContent);
            content.setContent(StringUtils.emptyIfNull(recommendDetail.getContent()));
            dataSource.add(content);

            // The classification arrives as a number and is turned into text by concatenation, for
            // example 3 becomes "3".
            classificationId = recommendDetail.getClassification()+"";

            //分类
            dataSource.add(new PublishPostGoodsBean(5));

            //标签
            PublishPostGoodsBean topic = new PublishPostGoodsBean(6);
            if (!ListUtils.isListEmpty(recommendDetail.getTagList())) {
                List<KeyValueBean> topicList = new ArrayList<>();
                for (RecommendDetailData.TagListBean item : recommendDetail.getTagList()) {
                    topicList.add(new KeyValueBean(String.valueOf(item.getId()), item.getName()));
                }
                topic.setTopicList(topicList);
            }
            dataSource.add(topic);

            // Row of view type 7 sits at index 5, and goods rows are appended after it from index
            // 6. Adding or removing goods refreshes this row.
            dataSource.add(new PublishPostGoodsBean(7));

            // Goods rows come from a second detail request. Its callback appends them
            // asynchronously after the adapter below is bound.
            if (!ListUtils.isListEmpty(recommendDetail.getGoodsList())) {
                loadGoodsList();
            }

            // The adapter receives the classification id to preselect. submitPost later reads the
            // current choice back through getLabelType.
            adapter = new PublishPostAdapter(dataSource, classificationId);
            adapter.bindToRecyclerView(recyclerView);
        } else {
            // Create mode: "keyType" gives 1 for images or 2 for a video. The classification falls
            // back to "4" when no preference has been saved.
            type = getIntParam("keyType");
            classificationId = UserPrefs.getInstance().getStringOrDefault("key_classification_id", "4");
            List<PublishPostGoodsBean> dataSource = new ArrayList<>();

            if (type == 2) {
                localVideo = LocalVideoModel.buildVideo(this, getStringParam("path"));
            } else {
                selectedPhotos = (ArrayList<PhotoInfo>) getIntent().getSerializableExtra("photos");
            }
            // A video post whose path could not be turned into a LocalVideoModel, or an image post
            // without photos, cannot continue, so the screen closes.
            if ((type == 2 && localVideo == null) || (type == 1 && ListUtils.isListEmpty(selectedPhotos))) {
                ToastUtils.showLongToastText("数据传递出现异常,请稍后再试");
                finish();
            } else {

                if (type == 2) {
                    PublishPostGoodsBean video = new PublishPostGoodsBean(typeVideo);
                    video.setLocalVideoModel(localVideo);
                    dataSource.add(video);
                } else {
                    PublishPostGoodsBean image = new PublishPostGoodsBean(typeImage);
                    dataSource.add(image);
                }

                //标题
                PublishPostGoodsBean title = new PublishPostGoodsBean(typeTitle);
                dataSource.add(title);

                //内容
                PublishPostGoodsBean content = new PublishPostGoodsBean(typeContent);
                dataSource.add(content);

                //分类
                dataSource.add(new PublishPostGoodsBean(5));

                //标签
                dataSource.add(new PublishPostGoodsBean(6));

                dataSource.add(new PublishPostGoodsBean(7));

                adapter = new PublishPostAdapter(dataSource, classificationId);
                adapter.bindToRecyclerView(recyclerView);

                // Uploading starts straight away so the server URLs are ready by the time the user
                // taps submit.
                if (type == 2) {
                    checkVideo(localVideo, false);
                } else {
                    compressAndUploadImages();
                }
            }
        }
    }

    /**
     * Posts the compressed files in one request and appends the returned URLs to imageUrls, then
     * copies that list into row 0. onComplete hides the loading that compressAndUploadImages
     * showed.
     */
    private void uploadImages(List<String> images) {
        ApiClient.getInstance().uploadImages("https://api.shop.example/upload/imgsUpload", images, new TaskCallback<String, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> errors) {
                ToastUtils.showLongToastText(errors.second);
            }

            @Override
            public void onSuccess(String json) {
                // Parse failure yields null and a toast. An empty data list leaves imageUrls and
                // the row unchanged without any message.
                UploadImageJson responseJson = JSON.parseObject(json, UploadImageJson.class);
                if (responseJson != null) {
                    if (!ListUtils.isListEmpty(responseJson.getData())) {
                        if (imageUrls == null) {
                            imageUrls = new ArrayList<>();
                        }
                        imageUrls.addAll(responseJson.getData());
                        // Row 0 gets a fresh copy of imageUrls, so the two lists are separate
                        // objects that the delete event edits side by side.
                        PublishPostGoodsBean image = adapter.getData().get(0);
                        image.setImgUrls(new ArrayList<>(imageUrls));
                        adapter.notifyItemChanged(0);
                    }
                } else {
                    ToastUtils.showLongToastText("文件上传出错");
                }
            }

            @Override
            public void onComplete() {
                hideLoading();
            }
        });
    }

    /**
     * Uploads one local video file with progress shown on the overlay. On success the server URL
     * goes into videoUrl and row 0, unless the user cancelled in the meantime.
     */
    private void uploadVideo(String video) {
        uploadLayout.setVisibility(View.VISIBLE);
        ApiClient.getInstance().uploadFile("https://api.shop.example/upload/videoUpload", new HashMap<String, String>(), new File(video), 1, new ProgressRequestBody.ProgressListener() {
            @Override
            public void onProgress(long total, long written, boolean done, int flag) {
                // Percentage rounded to whole units: 300 of 1000 bytes written gives "30".
                String result = BigDecimalUtils.multiplyFloatsWithScale(BigDecimalUtils.divideToFloat(String.valueOf(written), String.valueOf(total)), 100.0F, 0);
                // post runs the update on the progress view's UI thread, because the progress
                // listener is not promised to run there.
                progressText.post(new Runnable() {
                    @Override
                    public void run() {
                        // 上传完成前进度最多显示到 95%
                        if (StringUtils.isGreaterOrEqual(result, "95")) {
                            progressText.setText("95%");
                            progressBar.setProgress(95);
                        } else {
                            progressText.setText(result + "%");
                            progressBar.setProgress(Integer.parseInt(result));
                        }

                    }
                });
            }
        }, new TaskCallback<String, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> errors) {
                // A failed upload resets the cancel flag. Create mode has no other media to fall
                // back on, so it closes the screen.
                ToastUtils.showLongToastText("文件上传失败,请稍后再试");
                uploadLayout.setVisibility(View.GONE);
                uploadCancelled = false;
                if (recommendDetail == null) {
                    finish();
                }
            }

            @Override
            public void onSuccess(String json) {
                StringJson stringJson = JSON.parseObject(json, StringJson.class);
                if (stringJson != null) {
                    uploadLayout.setVisibility(View.GONE);
                    progressText.setText("");
                    progressBar.setProgress(0);
                    // If cancel was tapped while uploading, the finished result is dropped and the
                    // flag is reset so the next upload is not ignored too.
                    if (!uploadCancelled) {
                        videoUrl = stringJson.getData();
                        // localVideo is rebuilt from the uploaded path, so preview and videoTime
                        // in submitPost reflect the new file rather than the earlier one.
                        localVideo = LocalVideoModel.buildVideo(PublishRecommendMaterialActivity.this, video);
                        PublishPostGoodsBean video = adapter.getData().get(0);
                        video.setVideoUrl(videoUrl);
                        video.setLocalVideoModel(localVideo);
                        adapter.notifyItemChanged(0);
                    } else {
                        uploadCancelled = false;
                    }
                } else {
                    // Unparseable response: the same handling as onError, but uploadCancelled is
                    // left as it was.
                    ToastUtils.showLongToastText("文件上传失败,请稍后再试");
                    uploadLayout.setVisibility(View.GONE);
                    if (recommendDetail == null) {
                        finish();
                    }
                }
            }

            // The overlay is hidden in onSuccess and onError instead, so nothing is needed here.
            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 压缩并上传图片
     */
    private void compressAndUploadImages() {

        // Gathers the absolute paths of the picked photos. selectedPhotos must be non-empty here,
        // which every caller checks.
        List<String> photos = new ArrayList<>();
        for (PhotoInfo item : selectedPhotos) {
            photos.add(item.getAbsolutePath());
        }
        showLoading("文件上传中");
        List<String> images = new ArrayList<>();
        // Luban leaves files under 100 KB uncompressed and writes the rest into the image
        // directory. onSuccess fires once per file.
        Luban.with(this).load(photos).ignoreBy(100).setTargetDir(getCompressDir()).setCompressListener(new OnCompressListener() {


            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(File file) {
                images.add(file.getAbsolutePath());
                // Uploads only after every file is done. With 3 photos, the third onSuccess makes
                // both sizes equal to 3 and triggers one upload of all three.
                if (images.size() == photos.size()) {
                    uploadImages(images);
                    // Emptied once they are handed to the upload, so the next picker result starts
                    // from a clean list.
                    selectedPhotos.clear();
                }
            }

            @Override
            public void onError(Throwable e) {
                // A compression failure only hides the loading and shows a toast; nothing is
                // uploaded.
                hideLoading();
                ToastUtils.showLongToastText("文件上传出错");
            }
        }).launch();
    }


    /**
     * 校验视频时长(不超过1分钟)和大小(不超过25M)，通过后上传
     */
    private void checkVideo(LocalVideoModel localVideo, boolean reset) {
        // Duration is in milliseconds and must be at most 60000. reset is true when the video
        // arrives through onNewIntent, where a failure leaves the screen open.
        long duration = localVideo.getDuration();
        // The too-long dialog (type 2) shows when 60000 is not greater than or equal to the
        // duration, for example 61000 ms.
        if (!StringUtils.isGreaterOrEqual(String.valueOf(1000 * 60), String.valueOf(duration))) {
            showVideoLimitDialog(2, reset);
            return;
        }
        // A size of 0 is treated as unreadable. On the first pick it ends the screen, and on a
        // replacement it only shows a toast.
        long videoSize = StorageUtils.getFileSize(localVideo.getVideoPath());
        if (videoSize == 0) {
            ToastUtils.showLongToastText("获取视频时长异常，请稍后再试");
            if (!reset) {
                finish();
            }
            return;
        }
        // Limit is 25 × 1024 × 1024 = 26214400 bytes. Anything larger shows the size dialog (type
        // 1) instead of uploading.
        if (BigDecimal.valueOf(videoSize).compareTo(BigDecimal.valueOf(1024 * 1024 * 25)) > 0) {
            showVideoLimitDialog(1, reset);
            return;
        } else {
            uploadVideo(localVideo.getVideoPath());
        }
    }

    @Override
    protected void initListener() {
        // The navigation bar and submit button are wired in every mode. The rest needs the
        // adapter, which is null when create mode finished early.
        navigationBar.setOnNavgationBarClickListener(this);
        submitButton.setOnClickListener(this);
        if (adapter == null) {
            return;
        }
        adapter.setListener(this);
        // widgetClick switches on ivCancel. The overlay's own click matches no case there, so taps
        // on it do nothing.
        cancelButton.setOnClickListener(this);
        uploadLayout.setOnClickListener(this);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseAdapter, View view, int position) {
                // Child clicks inside rows, dispatched by view id. The position argument is the
                // adapter index of the row that was tapped.
                switch (view.getId()) {
                    case R.id.tv_item_publish_title:
                    case R.id.iv_toolbar_more:
                    case R.id.ll_material_place_order:
                        // These three ids all open the same dialog under the tag
                        // "video_size_suggestion".
                        new DismissDialog().showDialog(getSupportFragmentManager(), "video_size_suggestion");
                        break;
                    case R.id.ll_topic:
                        TopicSelectDialog topicSelectDialog = TopicSelectDialog.newInstance();
                        topicSelectDialog.setListener(PublishRecommendMaterialActivity.this);
                        topicSelectDialog.showDialog(getSupportFragmentManager(), "select_topic_dialog");
                        break;
                    case R.id.ll_add_topic:
                        GoodsSearchDialog goodsSearchDialog = new GoodsSearchDialog();
                        goodsSearchDialog.setListener(PublishRecommendMaterialActivity.this);
                        goodsSearchDialog.showDialog(getSupportFragmentManager(), "add_goods");
                        break;
                    case R.id.iv_item_material_publish_items:
                    case R.id.iv_item_material_publish_items_play:
                        // The preview plays the local file when one exists. In edit mode without a
                        // new pick it plays the server URL.
                        Intent intent = new Intent(PublishRecommendMaterialActivity.this, VideoPreViewActivity.class);
                        if (localVideo != null) {
                            intent.putExtra("videoUrl", localVideo.getVideoPath());
                            intent.putExtra("localVideo", true);
                        } else {
                            intent.putExtra("videoUrl", videoUrl);
                            intent.putExtra("localVideo", false);
                        }
                        startActivity(intent);
                        break;
                    case R.id.iv_delete_goods:
                        // Goods rows start at adapter index 6, so a row at position 7 maps to
                        // goodsList index 1. Index 5 is refreshed as well because it sits just
                        // above the goods.
                        baseAdapter.getData().remove(position);
                        baseAdapter.notifyItemRemoved(position);
                        baseAdapter.notifyItemChanged(5);
                        goodsList.remove(position - 6);
                        break;
                    case R.id.iv_item_material_publish_items_cover:
                    case R.id.tv_item_material_publish_items_cover:
                        // Before a cover exists, the album opens with request code 1. Afterwards
                        // the cover preview opens with code 3, and both results lead to
                        // uploadCover.
                        if (!coverUploaded) {
                            PickerLauncher.PickerOptions pickerOptions = new PickerLauncher.PickerOptions();
                            pickerOptions.cropEnabled = false;
                            pickerOptions.maxCount = 1;
                            pickerOptions.showCamera = false;
                            PickerLauncher.showAlbumDialog(PublishRecommendMaterialActivity.this, 1, pickerOptions);
                        } else {
                            Intent coverIntent = new Intent(PublishRecommendMaterialActivity.this, PicturePreviewActivity.class);
                            ArrayList<String> imgs = new ArrayList<>();
                            imgs.add(adapter.getData().get(0).getVideoCover());
                            coverIntent.putExtra("keyUrl", imgs);
                            coverIntent.putExtra("keyPos", 0);
                            coverIntent.putExtra("showTop", true);
                            coverIntent.putExtra("type", 1);
                            startActivityForResult(coverIntent, 3);
                        }
                        break;
                }
            }
        });
        // Lets a scrollable view inside a row keep its gesture: when the touch is inside it, the
        // recycler is told not to intercept.
        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }

            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                View childViewUnder = rv.findChildViewUnder(e.getX(), e.getY());
                if (childViewUnder != null) {
                    // 触摸点在可滚动区域内时，不让列表拦截事件
                    boolean insideScrollView = adapter.isTouchInsideScrollView(e.getRawX(), e.getRawY());
                    // Passing false when the touch is outside gives scrolling control back to the
                    // list.
                    rv.requestDisallowInterceptTouchEvent(insideScrollView);
                }
                // Returning false never claims the gesture for this listener, so the row views
                // still receive it.
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            }

        });
    }

    @Override
    public void onPhotoClick(int position) {
        // Opens the image preview at the tapped index with request code 4. A picture picked there
        // returns through onActivityResult as an image upload.
        Intent intent = new Intent(this, PicturePreviewActivity.class);
        intent.putExtra("keyUrl", imageUrls);
        intent.putExtra("keyPos", position);
        intent.putExtra("showTop", true);
        intent.putExtra("type", 2);
        startActivityForResult(intent, 4);
    }

    @Override
    public void onTopicSelected(String id, String title) {
        // Topics live in row 4. An id already in the list is refused, and a new one is appended
        // and the row refreshed.
        if (!ListUtils.isListEmpty(adapter.getData().get(4).getTopicList())) {
            List<KeyValueBean> topicList = adapter.getData().get(4).getTopicList();
            for (KeyValueBean bean : topicList) {
                if (TextUtils.equals(bean.getKey(), id)) {
                    ToastUtils.showLongToastText("该话题已关联");
                    return;
                }
            }
            ToastUtils.showLongToastText("话题关联成功");
            topicList.add(new KeyValueBean(id, title));
            adapter.notifyItemChanged(4);
        } else {
            List<KeyValueBean> topicList = new ArrayList<>();
            topicList.add(new KeyValueBean(id, title));
            adapter.getData().get(4).setTopicList(topicList);
            adapter.notifyItemChanged(4);
            ToastUtils.showLongToastText("话题关联成功");
        }
    }

    private String getCompressDir() {
        String dirPath = StoragePaths.imageDir;
        File dir = new File(dirPath);
        // The mkdirs result is ignored, because the path is returned whether it was just created
        // or already existed.
        if (dir.mkdirs()) {

        }
        return dirPath;
    }

    private void submitPost() {
        // Gathers every field for the create request. widgetClick has already checked the media,
        // the title and, for image posts, the content.
        String title = adapter.getTitleEditText().getEditableText().toString();

        String content = "";
        if (adapter.getContentEditText().getEditableText() != null && adapter.getContentEditText().getEditableText().length() != 0) {
            content = adapter.getContentEditText().getEditableText().toString();
        }

        // The classification chosen in the adapter replaces the one set in initData.
        classificationId = adapter.getLabelType();

        // Topic keys are numeric strings turned into integers. A key that is not a number would
        // throw NumberFormatException here.
        List<KeyValueBean> topicList = adapter.getData().get(4).getTopicList();
        // With no topics, topicIds is sent as null.
        if (!ListUtils.isListEmpty(topicList)) {
            if (topicIds == null) {
                topicIds = new ArrayList<>();
            } else {
                topicIds.clear();
            }
            for (KeyValueBean item : topicList) {
                topicIds.add(Integer.parseInt(item.getKey()));
            }
        } else {
            topicIds = null;
        }

        // Video posts send only videoUrl, and image posts send every uploaded image URL in display
        // order.
        List<String> resources = new ArrayList<>();
        if (type == 2) {
            resources.add(videoUrl);
        } else {
            resources.addAll(imageUrls);
        }

        // Each linked good becomes a relation of its type and id. With no goods, relations is sent
        // as null.
        if (!ListUtils.isListEmpty(goodsList)) {
            if (relations == null) {
                relations = new ArrayList<>();
            } else {
                relations.clear();
            }
            for (AddGoodsJson.AddGoodsBean item : goodsList) {
                relations.add(new RelationBean(item.getRelationType(), item.getId()));
            }
        } else {
            relations = null;
        }

        // A video uploaded from this screen sends its length in whole seconds, e.g. 45300 ms
        // becomes "45". Otherwise edit mode sends the stored time. Image posts send an empty string.
        String videoTime = type == 2 && localVideo != null ? String.valueOf(localVideo.getDuration()/1000) : (recommendDetail != null ? recommendDetail.getVideoTime() : (type == 1 ? "" : String.valueOf((adapter.getData().get(0).getLocalVideoModel().getDuration()/1000))));

        // The loading is hidden in onComplete whatever the result.
        showLoading("发布中");

        // An empty id creates a new post, while the detail id updates the existing one. The cover
        // is sent only for video posts.
        RecommendMaterialApi.getInstance().createRecommend(recommendDetail == null ? "" : recommendDetail.getId(), title, content, String.valueOf(
                type), classificationId, type == 1 ? "" : videoCover, videoTime, resources, topicIds, relations,
                new TaskCallback<BaseResult, Pair<Integer, String>>() {
                    @Override
                    public void onError(Pair<Integer, String> errors) {
                        ToastUtils.showLongToastText(errors.second);
                    }

                    @Override
                    public void onSuccess(BaseResult response) {
                        ToastUtils.showLongToastText("提交成功，待审核后将发布");
                        // Only edit mode reports RESULT_OK, so the screen that opened it can
                        // refresh.
                        if (recommendDetail != null) {
                            setResult(RESULT_OK);
                        }
                        finish();
                    }

                    @Override
                    public void onComplete() {
                        hideLoading();
                    }
                });
    }

    /**
     * 加载关联商品
     */
    private void loadGoodsList() {
        // Fetches the full detail to get the linked goods and replaces recommendDetail with it. A
        // failure closes the screen, because the edit cannot be shown in full.
        showLoadingDialog();
        RecommendMaterialApi.getInstance().loadRecommendDetail(recommendDetail.getId(), new TaskCallback<RecommendDetailJson, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> errors) {
                hideLoading();
                ToastUtils.showLongToastText(errors.second);
                finish();
            }

            @Override
            public void onSuccess(RecommendDetailJson response) {
                // getGoodsDetailsList is walked with no null check, so the response needs a list
                // here, even an empty one.
                recommendDetail = response.getData();
                for (MaterialJson.MaterialData.ProductAndPackageBean item : recommendDetail.getGoodsDetailsList()) {
                    // Each good becomes a type-8 row appended after index 5, and goodsList is
                    // filled in the same order so position minus 6 matches it on delete.
                    PublishPostGoodsBean goods = new PublishPostGoodsBean(8);
                    AddGoodsJson.AddGoodsBean addGoodsBean = new AddGoodsJson.AddGoodsBean(String.valueOf(item.getRelationId()),
                            item.getHeadPicUrl(), item.getName(), item.getShowPrice(), item.getInitialPrice(),
                            item.getIsRushPurchase(), item.getRelationType());
                    addGoodsBean.setType(item.getStatus());
                    goods.setAddGoodsBean(addGoodsBean);
                    adapter.addData(goods);
                    // Refreshes the row at index 5 each time a good is added below it.
                    adapter.notifyItemChanged(5);
                    if (goodsList == null) {
                        goodsList = new ArrayList<>();
                    }
                    goodsList.add(goods.getAddGoodsBean());
                }
            }

            @Override
            public void onComplete() {
                hideLoading();
            }
        });
    }

    @Override
    public void onAddPhotoClick() {
        // Limits the picker to the nine-image total: with 4 URLs uploaded it allows 5 more.
        // Request code 2 leads to an image upload.
        PickerLauncher.PickerOptions pickerOptions = new PickerLauncher.PickerOptions();
        pickerOptions.cropEnabled = false;
        pickerOptions.maxCount = (9 - ListUtils.getListSize(imageUrls));
        pickerOptions.showCamera = true;

        PickerLauncher.showAlbumDialog(PublishRecommendMaterialActivity.this, typeImage, pickerOptions);
    }

    @Override
    protected void initView() {
        // Binds the views and registers for the delete-image events. onDestroy unregisters them.
        navigationBar = (NavigationBarLayout) findViewById(R.id.nav_bar);
        submitButton = (DpTextView) findViewById(R.id.tvSubmit);
        recyclerView = (BaseRecyclerView) findViewById(R.id.publish_recycler);

        recyclerView.setLayoutManager(LayoutManagers.createVerticalLinearLayoutManager(this));

        EventBus.getDefault().register(this);
        uploadLayout = (FrameLayout) findViewById(R.id.uploadLayout);
        progressBar = (CircleProgressBar) findViewById(R.id.progressBar);
        progressText = (DpTextView) findViewById(R.id.tvProgress);
        cancelButton = (AppCompatImageView) findViewById(R.id.ivCancel);
    }

    @Override
    public void onCancel(int position) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Codes 1 and 3 are cover picks and codes 2 and 4 are image picks. The result code is not
        // read, so an empty return just finds no photos.
        if (requestCode == 1 || requestCode == 2 || requestCode == 3 || requestCode == 4) {
            if (selectedPhotos == null) {
                selectedPhotos = new ArrayList<>();
            } else {
                selectedPhotos.clear();
            }
            // A single file returns as "file_path" unless "from_local" is true, in which case a
            // list of PhotoInfo comes under "photo_list".
            if (data != null && !data.getBooleanExtra("from_local", false)) {
                String path = data.getStringExtra("file_path");
                if (StringUtils.isEmpty(path)) {
                    return;
                }
                PhotoInfo photoInfo = new PhotoInfo();
                photoInfo.setAbsolutePath(path);
                selectedPhotos.add(photoInfo);
            } else if (data != null) {
                selectedPhotos.addAll((List<PhotoInfo>) data.getSerializableExtra("photo_list"));
            }
            if (ListUtils.isListEmpty(selectedPhotos)) {
                return;
            } else {
                // The cover upload uses only the first photo, and image picks go through
                // compression and then upload.
                if (requestCode == 1 || requestCode == 3) {
                    uploadCover();
                } else {
                    compressAndUploadImages();
                }
            }
        }
        // Passed on to the superclass after the handling here.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void uploadCover() {
        showLoading("上传中");
        // Shows the local cover in row 0 at once, then uploads it. videoCover changes only once
        // the server returns a URL.
        String cover = selectedPhotos.get(0).getAbsolutePath();
        PublishPostGoodsBean video = adapter.getData().get(0);
        video.setVideoCover(cover);
        adapter.notifyItemChanged(0);

        // Set before the upload finishes; a failed upload keeps it only when an earlier cover is
        // already on the server.
        coverUploaded = true;

        MallApi.getInstance().uploadImage(new File(cover), null, new TaskCallback<StringJson, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> errors) {
                // On failure the flag goes back to true only when an earlier cover URL is already
                // stored.
                coverUploaded = !TextUtils.isEmpty(videoCover);
                ToastUtils.showLongToastText(errors.second);
            }

            @Override
            public void onSuccess(StringJson response) {
                hideLoading();
                ToastUtils.showLongToastText("上传成功");
                // submitPost sends this server URL as the cover.
                videoCover = response.getData();
            }

            @Override
            public void onComplete() {
                hideLoading();
            }
        });
    }

    @Override
    public void onBackClick(View v) {
        // The toolbar back button goes through the same exit check as the hardware key.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Edit mode asks for confirmation in an action sheet before leaving, and create mode
        // leaves at once.
        if (recommendDetail != null) {
            new ActionSheetDialog(PublishRecommendMaterialActivity.this).build().addSheetItem(this.getString(R.string.cancel), ActionSheetDialog.SheetItemColor.Red, new ActionSheetDialog.OnItemClickListener() {
                @Override
                public void onItemClick(int which) {
                    finish();
                }
            }).setTitle(getString(R.string.sure_retreat_edit)).show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onEditClick(View v) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in initView.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DeleteImageEvent event) {
        // -1 means every image was deleted. Any other value is the index to remove from both
        // imageUrls and row 0's copy, which keeps them aligned.
        int deletePosition = event.getDeletePosition();
        if (deletePosition == -1) {
            imageUrls.clear();
            PublishPostGoodsBean image = adapter.getData().get(0);
            image.getImgUrls().clear();
        } else {
            imageUrls.remove(deletePosition);
            PublishPostGoodsBean image = adapter.getData().get(0);
            image.getImgUrls().remove(deletePosition);
        }
        adapter.notifyItemChanged(0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is routed through onBackPressed and reported as handled, so the edit-mode
        // confirmation is not skipped.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A new video path delivered to this running screen replaces the current video. reset is
        // true so a rejected file leaves the screen open.
        if (intent != null) {
            String path = intent.getStringExtra("path");
            if (!TextUtils.isEmpty(path)) {
                LocalVideoModel localVideoModel = LocalVideoModel.buildVideo(this, path);
                if (localVideoModel == null) {
                    ToastUtils.showLongToastText("数据传递出现异常,请稍后再试");
                    return;
                }
                checkVideo(localVideoModel, true);
            }
        }
        super.onNewIntent(intent);
    }

    @Override
    public void onGoodsSelected(AddGoodsJson.AddGoodsBean bean) {
        // Goods are unique by id. A repeat shows a toast and is not added.
        if (goodsList == null) {
            goodsList = new ArrayList<>();
        } else if (ListUtils.getListSize(goodsList) > 0) {
            for (AddGoodsJson.AddGoodsBean item : goodsList) {
                if (TextUtils.equals(item.getId(), bean.getId())) {
                    ToastUtils.showLongToastText("该商品已添加");
                    return;
                }
            }
        }
        goodsList.add(bean);

        // A new good is appended as a type-8 row at the end, matching its new last place in
        // goodsList.
        PublishPostGoodsBean goods = new PublishPostGoodsBean(8);
        goods.setAddGoodsBean(bean);
        ToastUtils.showLongToastText("商品添加成功");
        adapter.addData(goods);
        adapter.notifyItemChanged(5);
    }

    @Override
    public void onSure(int which, String content) {
        // Closes the screen only when which is 1.
        if (which == 1) {
            finish();
        }
    }

    /**
     * 显示删除弹框
     */
    private void showTopicPopup(View anchor) {
        // The popup holds a single delete button, whose click reaches widgetClick as ivDelete.
        if (topicPopup == null) {
            View view = getLayoutInflater().inflate(R.layout.layout_delete_topic, null, false);
            view.findViewById(R.id.ivDelete).setOnClickListener(this);
            topicPopup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            topicPopup.setOutsideTouchable(true);
            topicPopup.setBackgroundDrawable(new ColorDrawable());
            topicPopup.setTouchable(true);
        }
        if (topicPopup.isShowing()) {
            topicPopup.dismiss();
        } else {
            View contentView = topicPopup.getContentView();
            // measure(0, 0) measures the content with no size limit, so its size is known before
            // it is first shown.
            contentView.measure(0, 0);
            int anchorWidth = anchor.getWidth();
            int measuredWidth = topicPopup.getContentView().getMeasuredWidth();
            int measuredHeight = topicPopup.getContentView().getMeasuredHeight();

            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            // Centers the popup over the anchor and places it directly above. An anchor at x 200,
            // y 500 and 100 wide with a 60 by 40 popup gives x 220 and y 460.
            int xOff = location[0] + anchorWidth / 2 - measuredWidth / 2;
            int yOff = location[1] - measuredHeight;
            topicPopup.showAtLocation(anchor, Gravity.NO_GRAVITY, xOff, yOff);
        }
    }

    @Override
    public void onTopicRemove(View anchor, int position) {
        showTopicPopup(anchor);
        // The index is kept so the popup's delete button knows which topic to remove.
        topicPosition = position;
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.tvSubmit:
                // Checks run in a fixed order and the first failure shows its toast. Video posts
                // need an uploaded video and cover, and image posts need at least one image URL.
                if (type == 2 && TextUtils.isEmpty(videoUrl)) {
                    ToastUtils.showLongToastText("请上传视频");
                    return;
                }
                if (type == 2 && !coverUploaded) {
                    ToastUtils.showLongToastText("请上传视频封面");
                    return;
                }
                if (type == 1 && ListUtils.getListSize(imageUrls) == 0) {
                    ToastUtils.showLongToastText("请上传图片");
                    return;
                }
                if (adapter.getTitleEditText().getEditableText() == null || adapter.getTitleEditText().getEditableText().length() == 0) {
                    ToastUtils.showLongToastText("请编辑标题");
                    return;
                }
                // The body text is required only for image posts, while video posts may submit an
                // empty body.
                if (type == 1 && (adapter.getContentEditText().getEditableText() == null || adapter.getContentEditText().getEditableText().length() == 0)) {
                    ToastUtils.showLongToastText("请编辑正文");
                    return;
                }
                submitPost();
                break;
            case R.id.ivDelete:
                // Removes the topic chosen in onTopicRemove from row 4 and clears the index so a
                // second tap does nothing.
                if (topicPosition != -1) {
                    adapter.getData().get(4).getTopicList().remove(topicPosition);
                    adapter.notifyItemChanged(4);
                    topicPosition = -1;

                    if (topicPopup != null && topicPopup.isShowing()) {
                        topicPopup.dismiss();
                    }
                }
                break;
            case R.id.ivCancel:
                // In edit mode cancelling only hides the overlay and flags the upload so its
                // result is dropped. In create mode it leaves the screen.
                if (recommendDetail != null) {
                    uploadLayout.setVisibility(View.GONE);
                    uploadCancelled = true;
                } else {
                    finish();
                }
                break;
        }
    }

    private void showVideoLimitDialog(int type, boolean reset) {
        // Dialog type 1 reports an oversize file and any other type an over-long video, each under
        // its own tag. setType receives 0 when reset is true and 1 when it is false.
        MaterialDialogFragment2.newInstance(new DialogConfig().setShowTitle(true).setShowCancel(false).setTitle(getString(R.string
                .tips)).setContent(type == 1 ? "视频文件超出25M，请压缩后上传" : "视频时长超1分钟，请裁剪后上传").setSureText(getString(R.string.sure)).setType(reset ? 0 : 1)).showDialog(getSupportFragmentManager(), type == 1 ? "too_Big" : "too_Long");
    }
}
