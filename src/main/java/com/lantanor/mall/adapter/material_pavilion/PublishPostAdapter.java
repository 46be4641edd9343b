/*
 * Drives the post-publishing form as a list of typed rows: video, photo strip, title, content,
 * label choice, chosen topics, add-topic entry and a promoted goods card. Each data item's type
 * picks a layout registered in the constructor, and convert fills that row. Several rows keep
 * their views or nested adapters in fields, so the hosting screen can later read the title and
 * content boxes, the chosen label type, and whether a touch falls on the content area. Clicks
 * inside rows go either to this adapter's row-child click listener or, for photos and topics, to
 * the OnPublishActionListener set through setListener.
 */
package com.lantanor.mall.adapter.material_pavilion;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melrovel.library.pickerimage.model.PhotoInfo;
import com.melrovel.library.ui.widget.banner.recycler.SpaceItemDecoration;
import com.melrovel.library.ui.widget.recycler.BaseRecyclerView;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.LogUtils;
import com.melrovel.library.util.StringUtils;
import com.lantanor.mall.R;
import com.lantanor.mall.adapter.base.LabelRvAdapter;
import com.lantanor.mall.view.span.VerticalCenteredImageSpan;
import com.lantanor.mall.entity.common.LabelRvEntity;
import com.lantanor.mall.entity.material.AddPhotoBean;
import com.lantanor.mall.entity.material.PublishPostGoodsBean;
import com.lantanor.mall.ui.widget.view.DpTextView;
import com.lantanor.mall.ui.widget.view.FlowLayoutManager;
import com.lantanor.mall.util.ImageLoader;
import com.lantanor.mall.util.LayoutManagers;
import com.lantanor.mall.util2.VideoUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PublishPostAdapter extends BaseMultiItemQuickAdapter<PublishPostGoodsBean, BaseViewHolder> {

    /**
     * Null until setListener is called; each callback checks for null first.
     */
    private OnPublishActionListener listener;

    /**
     * 适配图片adapter
     */
    private MaterialAddPhotoAdapter photoAdapter;

    /**
     * 适配话题adapter
     */
    private SelectedTopicAdapter selectedTopicAdapter;

    /**
     * Rebuilt on each bind of the label row.
     */
    private LabelRvAdapter labelAdapter;

    /**
     * 适配图片recyclerView
     */
    private BaseRecyclerView photoRecyclerView;

    /**
     * Views of the most recently bound title and content rows; null until those rows are bound.
     */
    private AppCompatEditText titleEditText;
    private DpTextView titleCountView;

    private AppCompatEditText contentEditText;
    private DpTextView contentCountView;

    /**
     * Hit area for isTouchInsideScrollView, set when the content row is bound.
     */
    private NestedScrollView contentScrollView;

    /**
     * Label id, "4" or "5" after a label click. Until then the constructor value is returned as is
     * and only chooses the initial selection.
     */
    private String labelType;

    /**
     * A single instance with adapter type 1, appended to the end of the photo list built in the
     * photo row.
     */
    private AddPhotoBean addPhotoPlaceholder;   //添加图片的占位布局

    public PublishPostAdapter(List<PublishPostGoodsBean> data, String labelType) {
        super(data);
        addItemType(1, R.layout.item_material_publish_video);
        addItemType(2, R.layout.item_material_publish_recycler_view);
        addItemType(3, R.layout.item_material_publish_title_edit);
        addItemType(4, R.layout.item_material_publish_content_edit);
        addItemType(5, R.layout.item_material_publish_label_type);
        addItemType(6, R.layout.item_material_publish_topic);
        addItemType(7, R.layout.item_material_publish_add_topic);
        addItemType(8, R.layout.item_material_publish_promotion_goods);
        addPhotoPlaceholder = new AddPhotoBean();
        addPhotoPlaceholder.setAdapterType(1);
        this.labelType = labelType;
    }

    @Override
    protected void convert(BaseViewHolder holder, PublishPostGoodsBean item) {
        switch (holder.getItemViewType()) {
            case 1:
                // A remote video URL wins over a local video; the play icon is shown only when one
                // of them exists.
                if (!TextUtils.isEmpty(item.getVideoUrl())) {
                    Glide.with(mContext).load(item.getVideoUrl()).into((ImageView) holder.getView(R.id.iv_item_material_publish_items));
                    holder.setGone(R.id.iv_item_material_publish_items_play, true);
                } else if (item.getLocalVideoModel() != null) {
                    Glide.with(mContext).load(VideoUtils.toPlayableUri(item.getLocalVideoModel().getVideoPath())).into((ImageView) holder.getView(R.id.iv_item_material_publish_items));
                    holder.setGone(R.id.iv_item_material_publish_items_play, true);
                } else {
                    holder.setGone(R.id.iv_item_material_publish_items_play, false);
                }
                // The cover goes through the cropped-image loader when there is a remote video;
                // otherwise it is read as a local file path. With no cover, the small square
                // placeholder is shown.
                if (!TextUtils.isEmpty(item.getVideoUrl()) && !TextUtils.isEmpty(item.getVideoCover())) {
                    ImageLoader.loadCroppedImage(mContext, (ImageView) holder.getView(R.id.iv_item_material_publish_items_cover),
                            item.getVideoCover());
                } else if (!TextUtils.isEmpty(item.getVideoCover())) {
                    Glide.with(mContext).load(new File(item.getVideoCover())).apply(new RequestOptions().centerCrop())
                            .into((AppCompatImageView) holder.getView(R.id.iv_item_material_publish_items_cover));
                } else {
                    holder.setImageResource(R.id.iv_item_material_publish_items_cover, R.mipmap.ic_goods_placeholder_small_square);
                }
                // These ids reach this adapter's row-child click listener, not
                // OnPublishActionListener.
                holder.addOnClickListener(R.id.iv_item_material_publish_items_cover, R.id.ll_material_place_order, R.id.tv_item_material_publish_items_cover,
                        R.id.iv_item_material_publish_items, R.id.iv_item_material_publish_items_play);
                break;
            case 2:
                // The nested photo list is set up once per row view, so the spacing decoration is
                // not stacked again on each refresh. A change notification may bind the row to
                // another view, which is then set up too and given the photo adapter.
                photoRecyclerView = holder.getView(R.id.rcv_list_card_content);
                if (photoRecyclerView.getLayoutManager() == null) {
                    photoRecyclerView.setLayoutManager(LayoutManagers.createHorizontalLinearLayoutManager(mContext));
                    photoRecyclerView.addItemDecoration(new SpaceItemDecoration(mContext, 0, 8, 10));
                    photoRecyclerView.setHasFixedSize(true);
                }
                // Local picks come first, then remote URLs, both as type 2, so the position given
                // to onPhotoClick counts local photos before remote ones.
                List<AddPhotoBean> photoBeanList = new ArrayList<>();
                if (!ListUtils.isListEmpty(item.getPhotoInfos())) {
                    for (PhotoInfo photoInfo : item.getPhotoInfos()) {
                        AddPhotoBean addPhotoBean = new AddPhotoBean();
                        addPhotoBean.setAdapterType(2);
                        addPhotoBean.setImagePath(photoInfo.getAbsolutePath());
                        photoBeanList.add(addPhotoBean);
                    }
                }
                if (!ListUtils.isListEmpty(item.getImgUrls())) {
                    for (String url : item.getImgUrls()) {
                        AddPhotoBean addPhotoBean = new AddPhotoBean();
                        addPhotoBean.setAdapterType(2);
                        addPhotoBean.setImageUrl(url);
                        photoBeanList.add(addPhotoBean);
                    }
                }
                // The add tile is left out only when the strip holds exactly nine photos; three
                // photos give four items.
                if (ListUtils.getListSize(photoBeanList) != 9) {
                    photoBeanList.add(addPhotoPlaceholder);
                }
                // The photo adapter is created once, with load-more turned off, and kept for the
                // life of this adapter.
                if (photoAdapter == null) {
                    photoAdapter = new MaterialAddPhotoAdapter(null);
                    photoAdapter.setEnableLoadMore(false);
                }
                if (photoAdapter.getRecyclerView() != photoRecyclerView) {
                    photoAdapter.bindToRecyclerView(photoRecyclerView);
                }
                photoAdapter.setNewData(photoBeanList);
                // The listener is replaced on each bind; type 1 is the add tile and type 2 a
                // photo.
                photoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        switch (photoAdapter.getItemViewType(position)) {
                            case 1:
                                if (listener != null) {
                                    listener.onAddPhotoClick();
                                }
                                break;
                            case 2:
                                if (listener != null) {
                                    listener.onPhotoClick(position);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                });
                holder.addOnClickListener(R.id.tv_item_publish_title, R.id.iv_toolbar_more);
                break;
            case 3:
                titleCountView = holder.getView(R.id.dtv_title_count);
                titleEditText = holder.getView(R.id.et_title_content);
                // The tag keyed by the view's own id marks that a watcher is already attached, so
                // rebinding does not stack watchers on the same view.
                if (titleEditText.getTag(R.id.et_title_content) == null) {
                titleEditText.setTag(R.id.et_title_content, Boolean.TRUE);
                titleEditText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        String content = s.toString();
                        // Setting the cut text calls this method again with 20 characters, which
                        // passes the check and refreshes the counter. Pasting up to 25 characters
                        // keeps the first 20, moves the cursor to the end and shows 20.
                        if (content.length() > 20) {
                            titleEditText.setText(content.substring(0, 20));
                            titleEditText.requestFocus();
                            titleEditText.setSelection(titleEditText.getText() != null ? titleEditText.getText().length() : 0);
                        }
                        // The counter shows the current length, not the characters left.
                        titleCountView.setText(titleEditText.getText() == null ? "" : String.valueOf(titleEditText.getText().length()));
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
                }
                // An empty title leaves whatever the box already holds.
                if (!TextUtils.isEmpty(item.getTitle())) {
                    titleEditText.setText(item.getTitle());
                }
                break;
            case 4:
                contentScrollView = holder.getView(R.id.nsv_content);
                contentCountView = holder.getView(R.id.dtv_content_count);
                contentEditText = holder.getView(R.id.et_content);
                // Same guard as in the title row, so each content view gets one watcher.
                if (contentEditText.getTag(R.id.et_content) == null) {
                contentEditText.setTag(R.id.et_content, Boolean.TRUE);
                contentEditText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        String content = s.toString();
                        // Same cut-and-reset pattern as the title, with a limit of 500 characters.
                        if (content.length() > 500) {
                            contentEditText.setText(content.substring(0, 500));
                            contentEditText.requestFocus();
                            contentEditText.setSelection(contentEditText.getText() != null ? contentEditText.getText().length() : 0);
                        }
                        contentCountView.setText(contentEditText.getText() == null ? "" : String.valueOf(contentEditText.getText().length()));
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
                }
                if (!TextUtils.isEmpty(item.getContent())) {
                    contentEditText.setText(item.getContent());
                }
                break;
            case 5:
                BaseRecyclerView recyclerView = holder.getView(R.id.rvLabelRv);
                // The label list and its adapter are rebuilt on every bind, so the selection is
                // taken from labelType each time.
                recyclerView.setLayoutManager(LayoutManagers.createHorizontalLinearLayoutManager(mContext));
                List<LabelRvEntity> list = new ArrayList<>();
                LabelRvEntity entity = new LabelRvEntity("4", "超级鲸品");
                list.add(entity);
                entity = new LabelRvEntity("5", "鲸誉生活");
                list.add(entity);
                labelAdapter = new LabelRvAdapter(list, 4);
                int defaultIndex = 0;
                // "5" selects the second label; any other value, including null, selects the
                // first.
                if (TextUtils.equals("5", this.labelType)) {
                    defaultIndex = 1;
                }
                labelAdapter.setSelectedPositionNoNotify(defaultIndex);
                labelAdapter.bindToRecyclerView(recyclerView);
                // Checked so that rebinding does not add spacing again to the same list.
                if (recyclerView.getItemDecorationCount() == 0) {
                    recyclerView.addItemDecoration(new SpaceItemDecoration(mContext, 8, 8, 3));
                }
                labelAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                    @Override
                    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                        // Position 0 maps to id "4" and any other position to "5", matching the
                        // two entries built above.
                        labelAdapter.setSelectedPosition(position);
                        if (position == 0) {
                            labelType = "4";
                        } else {
                            labelType = "5";
                        }
                    }
                });
                break;
            case 6:
                RecyclerView topicView = holder.getView(R.id.rcv_topic);
                topicView.setNestedScrollingEnabled(false);
                topicView.setLayoutManager(new FlowLayoutManager());
                // With exactly three topics, the max hint shows and the add entry hides, and the
                // list keeps its current visibility. With any other count, the hint hides, the add
                // entry shows, and the list is hidden when empty.
                if (ListUtils.getListSize(item.getTopicList()) == 3) {
                    holder.setGone(R.id.tv_topic_max, true);
                    holder.setGone(R.id.ll_topic, false);
                } else {
                    if (ListUtils.isListEmpty(item.getTopicList())) {
                        topicView.setVisibility(View.GONE);
                    } else {
                        topicView.setVisibility(View.VISIBLE);
                    }
                    holder.setGone(R.id.tv_topic_max, false);
                    holder.setGone(R.id.ll_topic, true);
                }
                // Created once and attached to the first topic list bound. Mode 1 gives the
                // clickable style, and a tap on a topic is passed on as onTopicRemove.
                if (selectedTopicAdapter == null) {
                    selectedTopicAdapter = new SelectedTopicAdapter(null, 1);
                    selectedTopicAdapter.bindToRecyclerView(topicView);
                    selectedTopicAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                        @Override
                        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                            if (listener != null) {
                                listener.onTopicRemove(view, position);
                            }
                        }
                    });
                }
                // New data is given on every bind while the adapter itself is reused.
                selectedTopicAdapter.setNewData(item.getTopicList());
                holder.addOnClickListener(R.id.ll_topic);
                break;
            case 7:
                LogUtils.debugWithTag("size--", getData().size() + "");
                LogUtils.debugWithTag("size--", holder.getAdapterPosition() + "");
                holder.addOnClickListener(R.id.ll_add_topic);
                // The button shown depends on this row's distance from the end of the data. When
                // six items remain from its position onward, the icon shows and the add entry
                // hides; with 8 items at position 2 that holds.
                if (getData().size() - holder.getAdapterPosition() == 6) {
                    holder.setGone(R.id.iv_add_topic, true);
                    holder.setGone(R.id.ll_add_topic, false);
                } else {
                    holder.setGone(R.id.iv_add_topic, false);
                    holder.setGone(R.id.ll_add_topic, true);
                }
                break;
            case 8:
                // The item must carry goods data; its name, price, cover and type fill the card.
                String desc = item.getAddGoodsBean().getGoodsName();
                if (TextUtils.equals("true", item.getAddGoodsBean().getIsRushPurchase())) {
                    // The name is written twice with a space between, and the first copy is
                    // covered by the rush-purchase icon span, so the text reads as icon, space,
                    // name.
                    SpannableStringBuilder descStr = new SpannableStringBuilder(desc);
                    descStr.append(" ").append(desc);
                    Drawable drawable = ContextCompat.getDrawable(mContext, R.mipmap.shape_op_rush_purchase);
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    descStr.setSpan(new VerticalCenteredImageSpan(drawable), 0, desc.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.setText(R.id.tv_goods_desc, descStr);
                } else {
                    holder.setText(R.id.tv_goods_desc, desc);
                }
                SpannableStringBuilder priceStr = new SpannableStringBuilder();
                // The formatted price is prefixed with the yuan sign.
                priceStr.append("¥").append(StringUtils.formatMoney(item.getAddGoodsBean().getPrice()));
                holder.setText(R.id.tv_goods_price, priceStr);
                ImageLoader.loadCroppedImage(mContext, (ImageView) holder.getView(R.id.iv_goods_pic), item.getAddGoodsBean().getGoodsCover());
                // Goods type 0 shows the conformity tag; any other type hides it.
                if (item.getAddGoodsBean().getType() == 0) {
                    holder.setGone(R.id.tv_conformity_identification, true);
                } else {
                    holder.setGone(R.id.tv_conformity_identification, false);
                }
                holder.addOnClickListener(R.id.iv_delete_goods);
                break;
            default:
                break;
        }
    }

    public String getLabelType() {
        return labelType;
    }

    public AppCompatEditText getContentEditText() {
        return contentEditText;
    }

    public AppCompatEditText getTitleEditText() {
        return titleEditText;
    }

    /**
     * Coordinates must be in screen space, as getLocationOnScreen is, and the edges count as
     * inside. A view at (0, 300) measuring 1080x400 contains y from 300 to 700. The content row
     * must have been bound, since contentScrollView is used directly.
     */
    public boolean isTouchInsideScrollView(float x, float y) {
        int[] location = new int[2];
        contentScrollView.getLocationOnScreen(location);

        int width = contentScrollView.getMeasuredWidth();
        int height = contentScrollView.getMeasuredHeight();

        return x >= location[0] && x <= location[0] + width &&
                y >= location[1] && y <= location[1] + height;
    }

    public void setListener(OnPublishActionListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks from the nested photo and topic lists; row-level clicks go through the row-child
     * click listener instead.
     */
    public interface OnPublishActionListener {

        /**
         * 点击图片
         */
        void onPhotoClick(int docPosition);

        /**
         * 点击添加图片
         */
        void onAddPhotoClick();

        /**
         * 点击已选话题
         */
        void onTopicRemove(View view, int position);
    }
}
