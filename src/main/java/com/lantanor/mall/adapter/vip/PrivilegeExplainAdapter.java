/*
 * Shows explanation images chosen without reading the string items. In mode 0, the image depends
 * on the row position and on the current user's role id, read from UserManager at bind time.
 * Position 0 and the rows after it use separate role-to-image tables, and any other mode sets an
 * image only for role "0". This adapter extends BaseQuickAdapter directly rather than
 * BaseQuickRCVAdapter.
 */
package com.lantanor.mall.adapter.vip;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lantanor.mall.R;
import com.lantanor.mall.common.util.UserManager;

import java.util.List;

public class PrivilegeExplainAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    /**
     * Fixed at construction with no setter, so switching behavior needs a new adapter.
     */
    private int mode;

    public PrivilegeExplainAdapter(List<String> data, int mode) {
        super(R.layout.item_privilege_explain, data);
        this.mode = mode;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        if (mode == 0) {
            if (helper.getAdapterPosition() == 0) {
                // Role "12" gives the helper image in row 0 and the attract-investment image in
                // later rows. Role "0", or any unlisted id, gives the default image first and the
                // helper image after. A null role id makes this String switch throw
                // NullPointerException.
                switch (UserManager.getInstance().getRoleId()) {
                    case "12":
                        helper.setImageResource(R.id.img_privilege_explain, R.mipmap.img_privilege_explain_helper);
                        break;
                    case "13":
                        helper.setImageResource(R.id.img_privilege_explain, R.mipmap.img_privilege_explain_attract_investment);
                        break;
                    case "14":
                        helper.setImageResource(R.id.img_privilege_explain, R.mipmap.img_privilege_explain_independent_circle);
                        break;
                    case "0":
                    default:
                        helper.setImageResource(R.id.img_privilege_explain, R.mipmap.img_privilege_explain_default);
                        break;
                }
            } else {
                // "14" has no case here, so it falls to default and gets the helper image.
                switch (UserManager.getInstance().getRoleId()) {
                    case "12":
                        helper.setImageResource(R.id.img_privilege_explain, R.mipmap.img_privilege_explain_attract_investment);
                        break;
                    case "13":
                        helper.setImageResource(R.id.img_privilege_explain, R.mipmap.img_privilege_explain_independent_circle);
                        break;
                    case "0":
                    default:
                        helper.setImageResource(R.id.img_privilege_explain, R.mipmap.img_privilege_explain_helper);
                        break;
                }
            }
        } else {
            // Only role "0" sets an image in this mode; other roles set nothing here.
            switch (UserManager.getInstance().getRoleId()) {
                case "0":
                    helper.setImageResource(R.id.img_privilege_explain, R.mipmap.img_privilege_explain_helper);
                    break;
            }
        }
    }
}
