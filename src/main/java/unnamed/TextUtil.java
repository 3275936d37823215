package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Font;

/**
 * 文本和资源读取工具类 - 提供从J2ME资源包读取数据、字符串处理的静态辅助方法
 * 
 * 核心功能:
 * - 读取带长度前缀的字符串 (readString)
 * - 读取Unicode字符串 (readBomString)
 * - 打开/关闭资源流 (openResource, closeQuietly)
 * - 读取纯文本资源 (readResourceText)
 * - 分割字符串 (split)
 * - 计算文本换行 (wrapText, wrapTextBy)
 */
public final class TextUtil {

	/**
	 * 读取打包格式的字符串
	 * 格式: 1字节长度 (字节数), 之后读取对应数量的字符
	 * 第一个字节为0xFF时, 跳过下一个字节, 再读取1字节作为长度
	 * 
	 * @param stream 数据输入流
	 * @return 解码后的字符串
	 * @throws Exception IO异常
	 */
	public static final String readString(DataInputStream stream) throws Exception {
		// The length counts bytes and is halved to chars, so 10 gives 5 and an odd last byte is
		// left unread. 0xFF is a marker: one byte is skipped and the next byte is the length.
		int length = stream.readUnsignedByte();
		if (length == 255) {
			stream.readByte();
			length = stream.readUnsignedByte();
		}

		length >>= 1;
		StringBuffer buffer = new StringBuffer();
		int i = -1;

		while (++i < length) {
			// Low byte first: 0x41 then 0x00 gives 'A'.
			int ch = stream.read() | stream.read() << 8;
			buffer.append((char) ch);
		}

		return buffer.toString();
	}

	/**
	 * 读取Unicode BOM字符串 - 读取可带字节顺序标记的Unicode字符串
	 * BOM: 0xFFFE 或 0xFEFF 表示字节顺序标记
	 * 解码: 每一对字节组成一个Unicode字符 (低字节在先)
	 * 
	 * @param stream 数据输入流
	 * @return 解码后的字符串
	 * @throws Exception IO异常
	 */
	public static final String readBomString(DataInputStream stream) throws Exception {
		// readShort is big-endian. A BOM value is skipped and the next short is the length. A
		// length of 0x8000 or more stays negative after the shift and reads nothing.
		short length = stream.readShort();
		// 跳过 BOM 标记 (0xFFFE 或 0xFEFF)
		if ((length & 0xFFFF) == 0xFFFE || (length & 0xFFFF) == 0xFEFF) {
			length = stream.readShort();
		}

		length = (short) (length >> 1);
		StringBuffer buffer = new StringBuffer();
		int i = -1;

		while (++i < length) {
			int ch = stream.read() | stream.read() << 8;
			buffer.append((char) ch);
		}

		return buffer.toString();
	}

	/**
	 * 打开资源路径并返回数据输入流
	 * 
	 * @param path 资源路径名
	 * @return DataInputStream 数据输入流
	 */
	public static final DataInputStream openResource(String path) {
		// getClass() is String's class, so a name without a leading '/' resolves against that
		// class's package.
		InputStream input = path.getClass().getResourceAsStream(path);
		return new DataInputStream(input);
	}

	/**
	 * 安静地关闭输入流 - 忽略关闭异常
	 * 
	 * @param stream 要关闭的输入流
	 */
	public static final void closeQuietly(DataInputStream stream) {
		try {
			if (stream == null) {
				return;
			}

			stream.close();
		} catch (Exception e) {
			return;
		}
	}

	/**
	 * 读取文本资源 - 将资源文件中的Unicode文本读取为字符串
	 * 跳过前2字节BOM, 读取Unicode字符直到流结束
	 * 
	 * @param path 资源路径名
	 * @return Unicode字符串, 或 null
	 */
	public static String readResourceText(String path) {
		// 打开资源文件
		DataInputStream stream = openResource(path);

		// A missing resource makes the first read throw, so null is returned.
		try {
			// 创建字符串缓冲区
			StringBuffer buffer = new StringBuffer();
			int low = 0;
			// 读取并丢弃前2字节 (BOM 标记)
			stream.read();
			stream.read();

			// Stops when the low byte hits end of stream.
			while ((low = stream.read()) >= 0) {
				int ch = low | stream.read() << 8;
				buffer.append((char) ch);
			}

			closeQuietly(stream);
			return buffer.toString();
		} catch (Exception e) {
			closeQuietly(stream);
			return null;
		}
	}

	/**
	 * 分割字符串 - 按指定字符将字符串分割成字符串数组
	 * 分隔符字符会被移除 (不保留)
	 * 
	 * @param text 要分割的源字符串
	 * @param separator 分隔符字符
	 * @return 分割后的字符串数组
	 */
	public static String[] split(String text, char separator) {
		Vector parts = new Vector();
		StringBuffer buffer = new StringBuffer();

		// 遍历字符串中的每个字符
		for (int i = 0; i < text.length(); ++i) {
			if (text.charAt(i) == separator) {
				// 找到分隔符: 将缓冲区内容作为一段添加
				parts.addElement(buffer.toString());
				// Empty pieces are kept: "a,,b" gives a, "", b, and "" gives one empty string. The
				// result is never empty.
				buffer.delete(0, buffer.toString().length());
			} else {
				// 普通字符: 添加到缓冲区
				buffer.append(text.charAt(i));
			}
		}

		// 添加最后一段
		parts.addElement(buffer.toString());

		String[] result = new String[parts.size()];
		parts.copyInto(result);
		return result;
	}

	/**
	 * 使用 | 分隔符将文本按指定字体和最大宽度进行换行
	 * 确保文本不超过指定宽度
	 * 
	 * @param font 字体对象
	 * @param text 要换行的文本
	 * @param maxWidth 最大宽度(像素)
	 * @return 换行后的字符串数组
	 */
	public static String[] wrapText(Font font, String text, int maxWidth) {
		return wrapTextBy(font, text, '|', maxWidth);
	}

	/**
	 * 使用指定分隔符将文本按指定字体和最大宽度进行换行
	 * - 遇到 separator 字符时换行
	 * - 每一行不能超过 maxWidth 宽度
	 * - 超过宽度时强制换到下一行
	 * 
	 * @param font 字体对象
	 * @param text 要换行的文本
	 * @param separator 分隔字符(如'|')
	 * @param maxWidth 每行最大宽度(像素)
	 * @return 换行后的字符串数组
	 */
	private static String[] wrapTextBy(Font font, String text, char separator, int maxWidth) {
		// A separator ends the line and is dropped. A character that would pass maxWidth starts
		// the next line, so "ab|c" gives ab, c. Adjacent separators, or a first character wider
		// than maxWidth, give empty lines.
		Vector lines = new Vector();
		StringBuffer buffer = new StringBuffer();
		int i = 0;

		// 逐字符处理
		while (i < text.length()) {
			// 检查添加当前字符后的行宽是否超过限制
			if (font.stringWidth(new StringBuffer(String.valueOf(buffer.toString()))
					.append(text.charAt(i)).toString()) > maxWidth
					|| text.charAt(i) == separator) {
				// 当前行已满或遇到分隔符: 完成当前行
				lines.addElement(buffer.toString());
				buffer.delete(0, buffer.toString().length());
				// 将字符加入新行 (除非是分隔符)
				if (text.charAt(i) != separator) {
					buffer.append(text.charAt(i));
				}
				++i;
				continue;
			}
			// 当前行还有空间，添加字符
			buffer.append(text.charAt(i));
			++i;
		}

		// 添加最后一行
		lines.addElement(buffer.toString());

		String[] result = new String[lines.size()];
		lines.copyInto(result);
		return result;
	}
}
