/*
 * Builds the request that loads one sales order by id. The id, an optional return flag, the print
 * flag and, outside printing, the sale-detail discount switch from UserLoginInfo go through the
 * inherited requestServer under ACT_SaleOrder_QuerySaleOrderById.
 */
package com.welsavel.qsm.wise.seller.business;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.business.BaseBusiness;
import com.welsavel.qsm.app.core.common.APPUrl;
import com.welsavel.qsm.app.core.common.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 销售订单<br>
 *
 */
public class SaleOrderBusiness extends BaseBusiness {

    public SaleOrderBusiness(BaseActivity activity) {
        super(activity);
    }

    /**
     * 销售订单查询<br>
     *
     * @param saleId
     * @param flagReturn (不传入查询草稿销售订单的信息) (true 查询出库退货) (false 查询出库单据) (null 查询所有单据)
     * @param print
     */
    public void querySaleOrderById(String saleId, String flagReturn, String print) throws JSONException {
        JSONObject params = new JSONObject();
        params.put("SaleId", saleId);// 单据ID
        // FlagReturn is added only when StringUtil.isStringNotEmpty accepts it.
        if (StringUtil.isStringNotEmpty(flagReturn)) {
            params.put("FlagReturn", flagReturn);// 是否为退货单(单据状态)
        }
        params.put("Print", print);
        // The discount switch is sent only when print is not "1". A print call omits it, while "0"
        // or null sends "1" or "0" according to the session setting.
        if (!"1".equals(print)){
            if (UserLoginInfo.getInstances().getIsOpenSaleDetailDiscount()){//  启用销售明细折扣参数
                params.put("IsOpenSaleDetailDiscount","1");
            }else {
                params.put("IsOpenSaleDetailDiscount","0");
            }
        }
        requestServer(params, APPUrl.getTransPath("User/SaleOrder/QuerySaleOrderById"), ACT_SaleOrder_QuerySaleOrderById);
    }
    public static final String ACT_SaleOrder_QuerySaleOrderById = "ACT_SaleOrder_QuerySaleOrderById";

}
