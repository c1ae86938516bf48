/*
 * Binds a list of ProductModel rows to RecyclerView items where the user writes a comment, sets
 * three star ratings and attaches up to three local photos per product. Each bind copies the model
 * into the row's views and installs listeners that write edits straight back into the same list
 * entry, so dataList holds the edits that getDataList hands out. A tap on a photo slot goes to the
 * EvalFm fragment with the slot number and row position. The chosen file path comes back through
 * setSelectorImg, which updates the model and rebinds that row. addData loads pages into the list.
 */
package com.talnelio.shop.adapters;

import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.melvetix.activity.BaseFragmentActivity;
import com.melvetix.util.StringUtils;
import com.talnelio.shop.R;
import com.talnelio.shop.fragments.EvalFm;
import com.talnelio.shop.models.ImageModel;
import com.talnelio.shop.models.ProductModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The adapter is its own click listener for the three photo slots. The three rating listeners are
 * single shared instances, and each bar's tag names its row.
 */
public class EvalProductAdapter extends RecyclerView.Adapter<EvalProductAdapter.ViewHolder> implements View.OnClickListener {

    private BaseFragmentActivity mainGroup;
    /**
     * Must be an EvalFm, because onClick casts it without checking.
     */
    private Fragment fragment;
    /**
     * Held by reference, not copied; addData may replace it, and the row listeners write into it
     * by index.
     */
    private List<ProductModel> dataList;
    /**
     * Row whose comment field last gained focus. It starts at 0, so before any focus change, row 0
     * requests focus when bound.
     */
    private int selectPosition;

    public EvalProductAdapter(BaseFragmentActivity mainGroup, Fragment fragment, List<ProductModel> dataList) {
        this.mainGroup = mainGroup;
        this.fragment = fragment;
        this.dataList = dataList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The holder is kept as the view's tag; a view with no tag gets a new holder here.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.eval_list_item, parent, false);
        ViewHolder viewHolder = (ViewHolder) v.getTag();
        if (viewHolder == null) {
            viewHolder = new ViewHolder(v);
            v.setTag(viewHolder);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        ProductModel productModel = dataList.get(position);
        holder.productNameTv.setText(productModel.getName());
        if (!StringUtils.isEmpty(productModel.getImgUrl())) {
            // Only a non-empty URL is loaded, with a fixed thumbnail query appended to it.
            holder.productSdv.setImageURI(Uri.parse(productModel.getImgUrl()+"?imageMogr/thumbnail/150x/size-limit/50k!"));
        }
        // 若已经评论过则不显示评星
        if (productModel.isComment()) {
            // GONE takes the star block out of the layout, so the row shrinks instead of keeping
            // an empty gap.
            holder.evalStarRl.setVisibility(View.GONE);
        } else {
            holder.evalStarRl.setVisibility(View.VISIBLE);
        }
        // The watcher of the item this holder showed before goes first, so setText cannot write
        // into that item.
        if (holder.evalWatcher != null) {
            holder.evalEt.removeTextChangedListener(holder.evalWatcher);
        }
        holder.evalEt.setText(productModel.getEvalCommont());
        // After a rebind, the field of the last focused row takes focus again; with selectPosition
        // 2, only row 2 requests it.
        if (selectPosition == position) {
            holder.evalEt.requestFocus();
        }
        //增加焦点改变事件
        holder.evalEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // position is the value captured at bind time, so this records the row the holder
                // showed then.
                selectPosition = position;
            }
        });
        // The watcher is stored on the holder so the next bind of this holder can remove it; it
        // writes into the entry at the bound position.
        holder.evalEt.addTextChangedListener(holder.evalWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text is written back too, so clearing the field clears the model's comment.
                if (s != null) {
                    dataList.get(position).setEvalCommont(s.toString());
                }
            }
        });
        // Slots fill in list order: entry 0 goes to slot 1, entry 1 to slot 2 and entry 2 to slot
        // 3. With two photos, slot 3 is cleared.
        List<ImageModel> imageModelList = productModel.getImageModelList();
        if (imageModelList!=null&&imageModelList.size()>0) {
            ImageRequest request = null;
            DraweeController controller = null;

            // Each photo is a local file, downsampled toward 250 by 250 and rotated by its EXIF
            // orientation; passing the old controller lets Fresco reuse it.
            request = ImageRequestBuilder.newBuilderWithSource(Uri.fromFile(new File(imageModelList.get(0).getSdcardPath())))
                    .setResizeOptions(new ResizeOptions(250, 250))
                    .setAutoRotateEnabled(true)
                    .build();
            controller = Fresco.newDraweeControllerBuilder()
                    .setOldController(holder.evalSdv1.getController())
                    .setImageRequest(request)
                    .build();
            holder.evalSdv1.setController(controller);

            if (imageModelList.size()>1) {
                request = ImageRequestBuilder.newBuilderWithSource(Uri.fromFile(new File(imageModelList.get(1).getSdcardPath())))
                        .setResizeOptions(new ResizeOptions(250, 250))
                        .setAutoRotateEnabled(true)
                        .build();
                controller = Fresco.newDraweeControllerBuilder()
                        .setOldController(holder.evalSdv2.getController())
                        .setImageRequest(request)
                        .build();
                holder.evalSdv2.setController(controller);
            } else {
                holder.evalSdv2.setImageURI((Uri) null);
            }
            if (imageModelList.size()>2) {
                request = ImageRequestBuilder.newBuilderWithSource(Uri.fromFile(new File(imageModelList.get(2).getSdcardPath())))
                        .setResizeOptions(new ResizeOptions(250, 250))
                        .setAutoRotateEnabled(true)
                        .build();
                controller = Fresco.newDraweeControllerBuilder()
                        .setOldController(holder.evalSdv3.getController())
                        .setImageRequest(request)
                        .build();
                holder.evalSdv3.setController(controller);
            } else {
                holder.evalSdv3.setImageURI((Uri) null);
            }
        } else {
            // Slots without a photo are cleared, so a recycled row shows none of another product's.
            holder.evalSdv1.setImageURI((Uri) null);
            holder.evalSdv2.setImageURI((Uri) null);
            holder.evalSdv3.setImageURI((Uri) null);
        }

        // Each slot's tag carries the row position, which onClick passes on together with the slot
        // number.
        holder.evalSdv1.setTag(position);
        holder.evalSdv1.setOnClickListener(this);

        holder.evalSdv2.setTag(position);
        holder.evalSdv2.setOnClickListener(this);

        holder.evalSdv3.setTag(position);
        holder.evalSdv3.setOnClickListener(this);

        holder.productStarRb1.setTag(position);
        holder.productStarRb2.setTag(position);
        holder.productStarRb3.setTag(position);
        // The bars show this row's scores; they are set after the tags, so a listener they call
        // writes each score back into this row.
        holder.productStarRb1.setRating(Float.parseFloat(productModel.getDesScore()));
        holder.productStarRb2.setRating(Float.parseFloat(productModel.getLogScore()));
        holder.productStarRb3.setRating(Float.parseFloat(productModel.getSvrScore()));
        holder.productStarRb1.setOnRatingBarChangeListener(onRatingBarChangeListener1);
        holder.productStarRb2.setOnRatingBarChangeListener(onRatingBarChangeListener2);
        holder.productStarRb3.setOnRatingBarChangeListener(onRatingBarChangeListener3);
    }

    private int getBaseItemCount() {
        return dataList == null ? 0 : dataList.size();//若dataList为空，则itemCount为0，否则为list的大小
    }

    @Override
    public int getItemCount() {
        return getBaseItemCount();
    }

    @Override
    public void onClick(View v) {
        // The view id picks the slot (1, 2 or 3), and the tag set in onBindViewHolder gives the
        // row. Taps on other views do nothing.
        switch (v.getId()) {
            case R.id.eval_sdv1:
                ((EvalFm) fragment).selectorImg(1, (int) v.getTag());
                break;
            case R.id.eval_sdv2:
                ((EvalFm) fragment).selectorImg(2, (int) v.getTag());
                break;
            case R.id.eval_sdv3:
                ((EvalFm) fragment).selectorImg(3, (int) v.getTag());
                break;
        }
    }

    /**
     * Page 1 makes tempList itself the adapter's list, and later pages append into it, so any page
     * other than 1 needs a list already set. Each call rebinds every row.
     */
    public void addData(int pageNum, List<ProductModel> tempList) {
        if (pageNum == 1) {
            dataList = tempList;
        } else {
            dataList.addAll(tempList);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, holding every edit the row listeners wrote back.
     */
    public List<ProductModel> getDataList() {
        return dataList;
    }
    /**
     * 对应的产品位置第几张设置
     */
    public void setSelectorImg(int type, int position, String imgUrl) {
        // Positions outside the list are ignored. type picks slot 1 to 3: an existing slot has its
        // path overwritten, and a slot past the end falls back to the first free one, so photos
        // stay contiguous.
        if (dataList.size()>position) {
            List<ImageModel> imageModelList = dataList.get(position).getImageModelList();
            ImageModel imageModel = new ImageModel();
            imageModel.setSdcardPath(imgUrl);
            if (type==1) {
                if (imageModelList == null) {
                    imageModelList = new ArrayList<>();
                    imageModelList.add(imageModel);
                    dataList.get(position).setImageModelList(imageModelList);
                } else if (imageModelList.size()>0) {
                    imageModelList.get(0).setSdcardPath(imgUrl);
                    dataList.get(position).setImageModelList(imageModelList);
                } else {
                    imageModelList.add(imageModel);
                    dataList.get(position).setImageModelList(imageModelList);
                }
            } else if (type==2) {
                // Example: with no photos, type 2 recurses as type 1, so the path lands in slot 1
                // instead of leaving slot 1 empty.
                if (imageModelList==null||imageModelList.size()==0) {
                    setSelectorImg(1, position, imgUrl);
                    return;
                }
                if (imageModelList.size()==1) {
                    imageModelList.add(imageModel);
                    dataList.get(position).setImageModelList(imageModelList);
                } else {
                    imageModelList.get(1).setSdcardPath(imgUrl);
                    dataList.get(position).setImageModelList(imageModelList);
                }
            } else if (type==3) {
                if (imageModelList==null||imageModelList.size()==0) {
                    setSelectorImg(1, position, imgUrl);
                    return;
                }
                // With one photo, type 3 goes through type 2, which appends the path as the second
                // photo. notifyItemChanged then runs once, in the inner call, because the outer
                // call returns.
                if (imageModelList.size()==1) {
                    setSelectorImg(2, position, imgUrl);
                    return;
                }
                if (imageModelList.size()==2) {
                    imageModelList.add(imageModel);
                    dataList.get(position).setImageModelList(imageModelList);
                } else {
                    imageModelList.get(2).setSdcardPath(imgUrl);
                    dataList.get(position).setImageModelList(imageModelList);
                }
            }
            // Rebinds only this row so its slots show the new path. A type other than 1 to 3
            // changes nothing but still rebinds.
            notifyItemChanged(position);
        }
    }

    /**
     * One listener instance serves the first bar of every row. The tag set in onBindViewHolder
     * tells which ProductModel gets the score.
     */
    RatingBar.OnRatingBarChangeListener onRatingBarChangeListener1 = new RatingBar.OnRatingBarChangeListener() {
        @Override
        public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
            // The bar is pulled back to at least one star, and the score stored is the one it shows.
            // The score is kept as a decimal string, so 4 stars gives "4.0".
            if (rating < 1) {
                // setRating(1) runs this listener again with rating 1, which stores "1.0" through
                // the else branch before this line stores the same value.
                ratingBar.setRating(1);
                dataList.get((int) ratingBar.getTag()).setDesScore(ratingBar.getRating() + "");
            } else {
                dataList.get((int) ratingBar.getTag()).setDesScore(rating + "");
            }
        }
    };

    /**
     * Same rules as the first listener, writing the second bar's score through setLogScore.
     */
    RatingBar.OnRatingBarChangeListener onRatingBarChangeListener2 = new RatingBar.OnRatingBarChangeListener() {
        @Override
        public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
            if (rating < 1) {
                ratingBar.setRating(1);
                dataList.get((int) ratingBar.getTag()).setLogScore(ratingBar.getRating() + "");
            } else {
                dataList.get((int) ratingBar.getTag()).setLogScore(rating + "");
            }
        }
    };

    /**
     * Same rules again, writing the third bar's score through setSvrScore.
     */
    RatingBar.OnRatingBarChangeListener onRatingBarChangeListener3 = new RatingBar.OnRatingBarChangeListener() {
        @Override
        public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
            if (rating < 1) {
                ratingBar.setRating(1);
                dataList.get((int) ratingBar.getTag()).setSvrScore(ratingBar.getRating() + "");
            } else {
                dataList.get((int) ratingBar.getTag()).setSvrScore(rating + "");
            }
        }
    };

    /**
     * Looks up the row's views once per inflated item. evalWatcher stays null until the first bind
     * sets it.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private View evalStarRl;
        private TextView productNameTv;
        private SimpleDraweeView productSdv;
        private SimpleDraweeView evalSdv1;
        private SimpleDraweeView evalSdv2;
        private SimpleDraweeView evalSdv3;
        private RatingBar productStarRb1;
        private RatingBar productStarRb2;
        private RatingBar productStarRb3;
        private EditText evalEt;
        private TextWatcher evalWatcher;


        public ViewHolder(View itemView) {
            super(itemView);
            evalStarRl = itemView.findViewById(R.id.eval_star_rl);
            productNameTv = (TextView) itemView.findViewById(R.id.product_name_tv);
            productSdv = (SimpleDraweeView) itemView.findViewById(R.id.product_sdv);
            evalSdv1 = (SimpleDraweeView) itemView.findViewById(R.id.eval_sdv1);
            evalSdv2 = (SimpleDraweeView) itemView.findViewById(R.id.eval_sdv2);
            evalSdv3 = (SimpleDraweeView) itemView.findViewById(R.id.eval_sdv3);
            productStarRb1 = (RatingBar) itemView.findViewById(R.id.product_star_rb1);
            productStarRb2 = (RatingBar) itemView.findViewById(R.id.product_star_rb2);
            productStarRb3 = (RatingBar) itemView.findViewById(R.id.product_star_rb3);
            evalEt = (EditText) itemView.findViewById(R.id.product_eval_et);
        }
    }
}
