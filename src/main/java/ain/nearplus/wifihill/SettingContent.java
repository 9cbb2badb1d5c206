package ain.nearplus.wifihill;

/**
 * Holds one row of the settings list: its number, title and description.
 */
public class SettingContent {

	private int num;
	private String name;
	private String description;

	public SettingContent(int num, String name, String description) {
		super();
		this.num = num;
		this.name = name;
		this.description = description;
	}

	public int getNum() {
		return num;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}
}
