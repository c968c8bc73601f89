/*
 * Shows a label print preview filled with sample product data, laid out according to an integer
 * printSize layout code and a list of four boolean field flags received from the caller. onCreate
 * reads the layout code (13 if absent), two property names and the flag list from the intent
 * bundle; when the product type is 3, it clears flag 2 in place. initViews then shows one of
 * several preview layouts, fills in sample text and draws barcodes generated with ZXing CODE_128.
 * The preview button calls printLabel, which packs one sample LabelPrintModel, the same flag list
 * and the layout code into an intent sent with WiseActions.Bluetooth_Action. openBluetooth
 * separately asks the system to enable Bluetooth and reports the result code in a toast.
 */
package com.welsavel.qsm.wise.seller.activity.print;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.LogUtil;
import com.welsavel.qsm.app.core.common.WiseActions;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.labelprint.LabelPrintModel;

import java.util.ArrayList;

/**
 * 打印预览
 */
public class LabelPrintPreviewActivity extends BaseActivity {

    private TitleBarView titleBar;
    private TextView previewButton;
    private ImageView barcodeDemo;
    private TextView productContent;
    private TextView unitLine;
    /**
     * Built by updateProductText from the selected flags and shown in productContent.
     */
    private String specText = "";
    public BluetoothAdapter bluetoothAdapter;
    private ArrayList<Boolean> selectedFields;
    /**
     * Set only when BusiUtil.getProductType() returns 3; it hides attributes in both the preview
     * flags and the printed model.
     */
    private boolean isFreeVersion = false;
    /**
     * Layout code that picks the preview branch in initViews and is forwarded as printSize in
     * printLabel; stays 13 when the intent has no PrintSize extra.
     */
    private int printSize = 13;
    /**
     * 属性的字段名
     */
    private String propertyName1 = "";
    private String propertyName2 = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_label_print_preview);
        // Set before the flag list is read, because the free-version check on that list depends on
        // it.
        if (BusiUtil.getProductType() == 3) {
            isFreeVersion = true;
        }
        if (getIntent().hasExtra("PrintSize")) {
            printSize = getIntent().getIntExtra("PrintSize", 13);
        }
        if (getIntent().hasExtra("PName1")) {
            propertyName1 = getIntent().getStringExtra("PName1");
        }
        if (getIntent().hasExtra("PName2")) {
            propertyName2 = getIntent().getStringExtra("PName2");
        }

        // The flag indices used in this class are 0 name, 1 form, 2 property and 3 price, as read
        // by updateProductText and the type 4 layout code below.
        Bundle bundle = getIntent().getBundleExtra("BUNDLE_LABEL_PRINT");
        //将预览详细配置字段selectedFields重新赋值
        selectedFields = (ArrayList<Boolean>) bundle.getSerializable("labelPrintField");
        //免费版无属性字段
        if (isFreeVersion && null != selectedFields && 4 == selectedFields.size()) {
            // The list is changed in place, and the same list object is later put into the print
            // intent, so the cleared property flag also reaches the print request.
            selectedFields.set(2, false);
            LogUtil.d("LabelPrintPreviewActivity", "免费版无属性字段");
        }

        for (int i = 0; i < selectedFields.size(); i++) {
            LogUtil.d("LabelPrintPreviewActivity", "selectList:" + (selectedFields.get(i)));
        }

        initViews();
    }

    /**
     * 打开蓝牙设备
     */
    public void openBluetooth() {
        // The system dialog result comes back to onActivityResult with request code 2.
        Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        startActivityForResult(intent, 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Shows the raw result code, e.g. "-1" for RESULT_OK or "0" for RESULT_CANCELED, whatever
        // the request code.
        AndroidUtil.showToast(resultCode + "");
    }

    private void initViews() {
        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        previewButton = (TextView) findViewById(R.id.tvPrintLabelPreview);
        barcodeDemo = (ImageView) findViewById(R.id.ivBarcodeDemo);
        productContent = (TextView) findViewById(R.id.tv_ProductContent);
        unitLine = (TextView) findViewById(R.id.tvProductUnitLine);

        titleBar.setTitle("打印预览");

        // One sample barcode feeds the image views of the first three layouts; if encoding fails
        // and returns null, those images are left as they are.
        Bitmap barCodeBitmap = createBarCodeBitmap("6988888");
        if (barCodeBitmap != null) {
            barcodeDemo.setImageBitmap(barCodeBitmap);
            ImageView barcodeDemoType2 = findViewById(R.id.iv_barcode_img_type2);
            barcodeDemoType2.setImageBitmap(barCodeBitmap);
            ImageView barcodeDemoType3 = findViewById(R.id.iv_barcode_img_type3);
            barcodeDemoType3.setImageBitmap(barCodeBitmap);
        }
        // Codes 1, 2 and 13 all get the same text preview: the product text and unit line show,
        // and the property block is hidden.
        if (printSize == 1 || printSize == 2) {
            updateProductText();
            productContent.setVisibility(View.VISIBLE);
            unitLine.setVisibility(View.VISIBLE);
            View linearLayout = findViewById(R.id.ll_property);
            linearLayout.setVisibility(View.GONE);
        } else if (13 == printSize) {
            updateProductText();
            productContent.setVisibility(View.VISIBLE);
            unitLine.setVisibility(View.VISIBLE);
            View labelLayout = findViewById(R.id.ll_property);
            labelLayout.setVisibility(View.GONE);
        } else if (14 == printSize) {
            View typeLayout1 = findViewById(R.id.rl_type1);
            typeLayout1.setVisibility(View.GONE);
            View typeLayout2 = findViewById(R.id.rl_type2);
            typeLayout2.setVisibility(View.GONE);
            View typeLayout3 = findViewById(R.id.rl_type3);
            typeLayout3.setVisibility(View.GONE);
            View typeLayout4 = findViewById(R.id.rl_type4);
            typeLayout4.setVisibility(View.VISIBLE);
            TextView tvProductName = findViewById(R.id.tv_productname_4);
            tvProductName.setText("品名：阿玛尼衬衫夏季新款");
            // The flags are unboxed, so this branch needs a list with at least three entries.
            if (selectedFields.get(1)) {
                findViewById(R.id.tv_common_form).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.tv_common_form).setVisibility(View.GONE);
            }
            if (selectedFields.get(2)) {
                findViewById(R.id.tv_common_property).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.tv_common_property).setVisibility(View.GONE);
            }
            //价格
            findViewById(R.id.tv_common_price).setVisibility(View.GONE);
            //二维码
            findViewById(R.id.ll_qrcode).setVisibility(View.GONE);
            findViewById(R.id.ll_qrcode_line).setVisibility(View.GONE);

            Bitmap type4BarCodeBitmap = createBarCodeBitmap("SP20201127000");
            if (type4BarCodeBitmap != null) {
                ImageView barcodeDemoType4 = findViewById(R.id.iv_barcode_img_type4);
                barcodeDemoType4.setImageBitmap(type4BarCodeBitmap);
            }
        } else {
            // Codes 11 and 12 also use the fourth layout, but price follows flag 3 and the QR code
            // shows; code 12 additionally hides the barcode area.
            if (11 == printSize || 12 == printSize) {
                View typeLayout1 = findViewById(R.id.rl_type1);
                typeLayout1.setVisibility(View.GONE);
                View typeLayout2 = findViewById(R.id.rl_type2);
                typeLayout2.setVisibility(View.GONE);
                View typeLayout3 = findViewById(R.id.rl_type3);
                typeLayout3.setVisibility(View.GONE);
                View typeLayout4 = findViewById(R.id.rl_type4);
                typeLayout4.setVisibility(View.VISIBLE);
                //属性类字段配置
                if (selectedFields.get(1)) {
                    findViewById(R.id.tv_common_form).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.tv_common_form).setVisibility(View.GONE);
                }
                if (selectedFields.get(2)) {
                    findViewById(R.id.tv_common_property).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.tv_common_property).setVisibility(View.GONE);
                }
                if (selectedFields.get(3)) {
                    findViewById(R.id.tv_common_price).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.tv_common_price).setVisibility(View.GONE);
                }

                //类型12不显示条码区域
                if (12 == printSize) {
                    findViewById(R.id.ll_barcode_area).setVisibility(View.GONE);
                }

                Bitmap type4BarCode = createBarCodeBitmap("SP20201127000");
                if (type4BarCode != null) {
                    ImageView barcode = findViewById(R.id.iv_barcode_img_type4);
                    barcode.setImageBitmap(type4BarCode);
                }
                ImageView qrcode = findViewById(R.id.iv_qrcode_img_type4);
                // The QR sample image depends on product type 51 and the user's app mall flag;
                // every other product type gets the mini program image.
                if (51 == BusiUtil.getProductType()) {
                    if (UserLoginInfo.getInstances().getIsOpenAppMall()) {
                        qrcode.setImageResource(R.drawable.label_default_miniprogram_erp);
                    } else {
                        qrcode.setImageResource(R.drawable.label_default_qrcode);
                    }
                } else {
                    qrcode.setImageResource(R.drawable.label_default_miniprogram);
                }
            } else {
                // Every remaining code uses the property block instead of the product text, and
                // the switch below adjusts rows per code.
                View llProperty = findViewById(R.id.ll_property);
                llProperty.setVisibility(View.VISIBLE);
                productContent.setVisibility(View.GONE);
                unitLine.setVisibility(View.GONE);

                switch (printSize) {
                    case 3:
                        findViewById(R.id.property_3).setVisibility(View.GONE);
                        findViewById(R.id.property_4).setVisibility(View.GONE);
                        findViewById(R.id.property_5).setVisibility(View.GONE);
                        TextView tvProductName = (TextView) findViewById(R.id.property_1);
                        tvProductName.setText("品名：雪花勇闯天涯啤酒");
                        TextView tvProductTypeAndPrice = (TextView) findViewById(R.id.property_2);
                        // Inside case 3 this test always holds, so the row reads as a date label
                        // and the tip is shown.
                        if (this.printSize == 3) {
                            tvProductTypeAndPrice.setText("日期：");
                            View tip = findViewById(R.id.tip);
                            tip.setVisibility(View.VISIBLE);
                        } else {
                            tvProductTypeAndPrice.setText("价格：5.00/瓶");
                        }
                        break;
                    case 4:
                        findViewById(R.id.property_3).setVisibility(View.GONE);
                        findViewById(R.id.property_4).setVisibility(View.GONE);
                        findViewById(R.id.property_5).setVisibility(View.GONE);
                        TextView tvProductName1 = (TextView) findViewById(R.id.property_1);
                        tvProductName1.setText("品名：雪花勇闯天涯啤酒");
                        TextView tvProductTypeAndPrice1 = (TextView) findViewById(R.id.property_2);
                        // Inside case 4 this test never holds, so the second row gets the sample
                        // price.
                        if (this.printSize == 3) {
                            tvProductTypeAndPrice1.setText("日期：");
                        } else {
                            tvProductTypeAndPrice1.setText("价格：5.00/瓶");
                        }
                        break;
                    case 6:
                        // Code 6 shows only the first property row, labelled with propertyName1.
                        findViewById(R.id.property_4).setVisibility(View.GONE);
                        TextView tvFirstProperty = (TextView) findViewById(R.id.property_3);
                        tvFirstProperty.setText(this.propertyName1 + "：属性值");
                        break;
                    case 7:
                        findViewById(R.id.property_3).setVisibility(View.GONE);
                        findViewById(R.id.property_4).setVisibility(View.GONE);
                        findViewById(R.id.property_5).setVisibility(View.GONE);
                        TextView tvProductName2 = (TextView) findViewById(R.id.property_1);
                        tvProductName2.setText("t63DiningTable金菱3589-4雪花白+双1065白纹龙面,配t63加大脚2.1*1.1\n0.3立方，每个一件");
                        TextView tvProductTypeAndPrice2 = (TextView) findViewById(R.id.property_2);
                        tvProductTypeAndPrice2.setText("$200.00/SET");
                        View tvCompanyName = findViewById(R.id.company_name);
                        tvCompanyName.setVisibility(View.VISIBLE);
                        break;
                    case 9:
                        findViewById(R.id.rl_type1).setVisibility(View.GONE);
                        findViewById(R.id.rl_type2).setVisibility(View.VISIBLE);
                        findViewById(R.id.rl_type3).setVisibility(View.GONE);
                        break;
                    // Code 10 switches to the third layout and labels its property row with
                    // propertyName1.
                    case 10:
                        findViewById(R.id.rl_type1).setVisibility(View.GONE);
                        findViewById(R.id.rl_type2).setVisibility(View.GONE);
                        findViewById(R.id.rl_type3).setVisibility(View.VISIBLE);
                        TextView tvProductName3 = (TextView) findViewById(R.id.property_33);
                        tvProductName3.setText(this.propertyName1 + "：属性值");
                        break;
                    // Codes 5 and 8 keep both property rows and label them with the two property
                    // names from the intent.
                    case 5:
                    case 8:
                        TextView tvProductProperty1 = (TextView) findViewById(R.id.property_3);
                        tvProductProperty1.setText(this.propertyName1 + "：属性值");
                        TextView tvProductProperty2 = (TextView) findViewById(R.id.property_4);
                        tvProductProperty2.setText(this.propertyName2 + "：属性值");
                        break;
                    // Any other code, e.g. 0, leaves the property block exactly as the layout
                    // defines it.
                    default:
                        break;
                }
            }
        }
        // Bound after every branch, so each layout code can send a test print.
        previewButton.setOnClickListener((view) -> {
            printLabel();
        });
    }

    private void printLabel() {
        LabelPrintModel printModel = new LabelPrintModel();
        // Codes 14, 11 and 12 use fixed sample values with an empty barcode string; the other
        // codes take their sample values from string resources.
        if (14 == printSize) {
            printModel.setProductName("阿玛尼衬衫夏季新款");
            printModel.setProductCode("SP20201127000");
            printModel.setBarCodeStr("");
            printModel.setProductForm("");
            printModel.setProductAttr("浅蓝，L");
        } else {
            if (11 == printSize || 12 == printSize) {
                printModel.setProductName("阿玛尼衬衫夏季新款");
                printModel.setProductCode("SP20201127000");
                printModel.setBarCodeStr("");
                printModel.setProductForm("");
                // Attributes are left unset for the free version here, while code 14 always sets
                // them.
                if (!isFreeVersion) {
                    printModel.setProductAttr("浅蓝，L");
                }
                getResources().getString(R.string.productSalePrice);
                printModel.setSalePrice("180");
            } else {
                printModel.setProductName(getResources().getString(R.string.productName));
                printModel.setProductCode(getResources().getString(R.string.productCode));
                printModel.setBarCodeStr(getResources().getString(R.string.productBarCode));
                printModel.setProductForm(getResources().getString(R.string.productForm));
                if (!isFreeVersion) {
                    printModel.setProductAttr(getResources().getString(R.string.productAttr));
                }
                printModel.setSalePrice(getResources().getString(R.string.productSalePrice));
            }
        }
        printModel.setProductCount(getResources().getString(R.string.productCount));
        printModel.setProductUnitName(getResources().getString(R.string.productUnitName));

        printModel.setPrintCount(1);//打印预览里只打印一张
        ArrayList<LabelPrintModel> models = new ArrayList<>();
        models.add(printModel);

        Intent intent = new Intent();
        // Sent with startActivity by action, so whichever activity declares this action handles
        // the print request.
        intent.setAction(WiseActions.Bluetooth_Action);
        Bundle bundle = new Bundle();
        // printType and printSize go in the top-level extras, while the model list and flags
        // travel inside the bundle under BUNDLE_LABEL_PRINT.
        intent.putExtra("printType", 1);
        bundle.putSerializable("printModelArrayList", models);
        bundle.putSerializable("labelPrintField", selectedFields);

        for (int i = 0; i < selectedFields.size(); i++) {
            LogUtil.d("LabelPrintPreviewActivity", "selectList:" + (selectedFields.get(i)));
        }
        intent.putExtra("printSize", printSize);
        // Color and size ids are forwarded from this activity's own intent, falling back to 2 and
        // 1.
        intent.putExtra("ColorId", getIntent().getIntExtra("ColorId", 2));
        intent.putExtra("SizeId", getIntent().getIntExtra("SizeId", 1));
        intent.putExtra("BUNDLE_LABEL_PRINT", bundle);
        // Lets the receiving screen recognise that the request came from this preview.
        intent.putExtra("LabelPrintPreviewActivityTag", "LabelPrintPreviewActivityTag");
        startActivity(intent);
    }

    /**
     * 更新预览页内容
     */
    private void updateProductText() {
        //根据选中的字段拼接预览文字
        if (null != selectedFields && selectedFields.size() == 4) {
            // Worked cases: flags 0, 1 and 2 all set give name "/原木箱装" then a newline and "250ml";
            // flags 1 and 2 only give "原木箱装/250ml"; flag 2 alone gives "250ml".
            if (selectedFields.get(0)) {
                specText = "雪花勇闯天涯啤酒";
                if (selectedFields.get(1)) {
                    specText += "/原木箱装";
                    if (selectedFields.get(2)) {
                        specText += "\n250ml";
                    }
                } else if (selectedFields.get(2)) {
                    specText += "/250ml";
                }
            } else if (selectedFields.get(1)) {
                specText = "原木箱装";
                if (selectedFields.get(2)) {
                    specText += "/250ml";
                }
            } else if (selectedFields.get(2)) {
                specText = "250ml";
            }
            // With none of the first three flags set, specText stays empty and the text view is
            // hidden instead of showing blank text.
            if (!selectedFields.get(0) && !selectedFields.get(1) && !selectedFields.get(2)) {
                productContent.setVisibility(View.GONE);
            } else {
                productContent.setText(specText);
            }
            // When the price flag is off, the unit line keeps the text from the layout.
            if (selectedFields.get(3)) {
                unitLine.setText("￥ 10.00/ 箱");
            }
        }
    }

    /**
     * 生成条码图片
     *
     * @param content 条码内容
     * @return 条码图片，生成失败时为null
     */
    public Bitmap createBarCodeBitmap(String content) {
        // Stays null if encoding throws, which is why every caller checks for null before using
        // it.
        Bitmap bitmap = null;
        try {
            MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
            // 参数顺序分别为：编码内容、编码类型、生成图片宽度、生成图片高度
            BitMatrix bm = multiFormatWriter.encode(content, BarcodeFormat.CODE_128, 500, 200);

            int w = bm.getWidth();
            int h = bm.getHeight();
            int[] pixels = new int[w * h];
            // 逐行扫描，把条码的黑色点填入像素数组
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    if (bm.get(x, y)) {
                        // Row-major index, e.g. y = 1, x = 3 with w = 500 gives 503; cells that
                        // are not set stay 0, which is fully transparent in ARGB_8888.
                        pixels[y * w + x] = 0xff000000;
                    }
                }
            }
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            // Copies the whole array with a stride of w, so each matrix row becomes one bitmap
            // row.
            bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
