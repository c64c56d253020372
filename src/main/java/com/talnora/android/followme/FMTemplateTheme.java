package com.talnora.android.followme;

import android.content.Context;
import com.talnora.android.followme.Template.Template;

public class FMTemplateTheme {
	public static Template getTemplate(Context context, String s1, Object o, String s3) {
		throw new UnsupportedOperationException("gap");
	}
}
