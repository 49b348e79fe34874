package app.ui;

import java.io.Serializable;

public class FaqItem implements Serializable {

	/**
	 * The constructor leaves this null; callers must set it separately.
	 */
	public Long recordId;
	public String title;
	public String summary;
	public boolean enabled;

	public FaqItem(final String title, final String summary,
			final boolean enabled) {
		this.title = title;
		this.summary = summary;
		this.enabled = enabled;
	}

}
