package unnamed;

/**
 * 脚本行数据 - 从脚本资源文件中解析的单行数据
 * 脚本格式: "名称$命令|数字列表"
 */
public final class ScriptLine {

	/**
	 * 名称 - '$' 之前的部分
	 */
	public String name;

	/**
	 * 数值数组 - '|' 之后第二段中的整数
	 * 以 '-' 或 ',' 分隔
	 */
	public int[] values;

	/**
	 * 构造函数 - 从原始脚本行文本解析名称和数值
	 * 
	 * @param line 原始脚本行文本
	 */
	public ScriptLine(String line) {
		// 由 $ 分隔名称和参数部分
		String[] parts = TextUtil.split(line, '$');
		// split always returns at least one element, so parts[0] exists.
		this.name = parts[0];

		if (parts.length > 1) {
			String[] fields = TextUtil.split(parts[1], '|');
			// values stays null without '$' or a second '|' field. An empty number piece makes
			// parseInt throw.
			if (fields.length > 1) {
				String[] numbers;
				// 检查参数中是否包含 '-'
				if (fields[1].indexOf('-') >= 0) {
					// 以 '-' 分隔
					numbers = TextUtil.split(fields[1], '-');
				} else {
					// 以逗号分隔
					numbers = TextUtil.split(fields[1], ',');
				}

				// 将字符串数组转换为整数数组
				this.values = new int[numbers.length];

				for (int i = 0; i < numbers.length; ++i) {
					this.values[i] = Integer.parseInt(numbers[i]);
				}
			}
		}
	}
}
