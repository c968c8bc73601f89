package com.welsavel.qsm.wise.seller.activity.print;

/**
 * 单据(如核销单,classType "ClearanceDetailActivity")的打印预览:与 PrintPreviewTDActivity 同一预览,
 * 按 Type、BusiId 取服务器生成的打印图片,无 WidthType 时用默认模板
 */
public class PrintPreviewActivity extends PrintPreviewTDActivity {
}
