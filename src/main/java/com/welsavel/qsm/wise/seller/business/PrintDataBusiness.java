/*
 * Writes receipt output straight to a printer's OutputStream. Text is encoded as GBK, and
 * formatting uses the BYTE_COMMANDS rows. Every write is flushed at once. The styled send applies
 * a command, prints, and then resets, so styles never carry into the next send. An IO failure
 * surfaces as an unchecked exception.
 */
package com.welsavel.qsm.wise.seller.business;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.business.BaseBusiness;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * 小票打印数据:把文字(GBK)和 ESC/POS 指令写到已连接打印机的输出流
 */
public class PrintDataBusiness extends BaseBusiness {

	/** ESC/POS 指令,按下标取用 */
	public static final byte[][] BYTE_COMMANDS = {
			{0x1b, 0x40},             // 0 初始化
			{0x1b, 0x32},             // 1 默认行距
			{0x1b, 0x61, 0x00},       // 2 左对齐
			{0x1b, 0x61, 0x01},       // 3 居中
			{0x1d, 0x21, 0x11},       // 4 倍宽倍高(放大字体)
			{0x1d, 0x21, 0x00},       // 5 正常字体
			{0x1b, 0x45, 0x01},       // 6 加粗
			{0x1b, 0x45, 0x00},       // 7 取消加粗
			{0x1b, 0x61, 0x02},       // 8 右对齐
			{0x1d, 0x21, 0x01},       // 9 倍高
			{0x1d, 0x21, 0x10},       // 10 倍宽
			{0x1b, 0x2d, 0x01},       // 11 下划线
			{0x1b, 0x2d, 0x00},       // 12 取消下划线
			{0x1d, 0x42, 0x01},       // 13 反白
			{0x1d, 0x42, 0x00},       // 14 取消反白
			{0x1b, 0x7b, 0x01},       // 15 倒置
			{0x1b, 0x7b, 0x00},       // 16 取消倒置
			{0x1b, 0x64, 0x03},       // 17 走纸 3 行
			{0x1b, 0x4a, 0x30},       // 18 走纸 48 点
			{0x1b, 0x70, 0x00, 0x19, (byte) 0xfa}, // 19 开钱箱
			{0x1d, 0x56, 0x42, 0x00}, // 20 走纸并切纸
	};

	/**
	 * Text goes out GBK-encoded so Chinese characters reach the printer as two-byte codes.
	 */
	private static final Charset GBK = Charset.forName("GBK");

	/**
	 * The stream is supplied by the caller and is closed only through disconnect().
	 */
	private final OutputStream out;

	public PrintDataBusiness(BaseActivity activity, OutputStream out) {
		super(activity);
		this.out = out;
	}

	public void send(String text) {
		write(text.getBytes(GBK));
	}

	/** 以指令 command 的格式打印 text,之后恢复初始格式 */
	public void send(String text, byte[] command) {
		// The order is command, then text, then the index 0 reset. The reset clears every style,
		// not only the one just applied.
		write(command);
		write(text.getBytes(GBK));
		write(BYTE_COMMANDS[0]);
	}

	public void sendSpaceLine() {
		send("\n");
	}

	public void sendSpaceLineForCloudPrint() {
		send("\n");
	}

	/** 结束一张小票:走纸后(80mm 纸)切纸 */
	public void sendPrintEnd(int paperWidth) {
		// The cut is chosen by paper width. For example, 58 feeds without cutting and 80 feeds
		// then cuts.
		sendPrintEnd(paperWidth, paperWidth >= 80);
	}

	public void sendPrintEnd(int paperWidth, boolean cutPaper) {
		// The feed at index 17 runs before any cut, so the last printed line clears the cutter.
		write(BYTE_COMMANDS[17]);
		if (cutPaper) {
			write(BYTE_COMMANDS[20]);
		}
	}

	public void disconnect() {
		try {
			// A close failure is printed and swallowed, so disconnect never throws.
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void write(byte[] bytes) {
		try {
			out.write(bytes);
			// Flushing after each write sends every command immediately instead of holding it in a
			// buffer.
			out.flush();
		} catch (IOException e) {
			// Any write failure becomes a RuntimeException, which callers of the send methods are
			// not forced to catch.
			throw new RuntimeException("打印机连接已断开", e);
		}
	}
}
