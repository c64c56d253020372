package com.talnora.android.followme;

import android.content.Context;
import com.talnora.android.followme.Template.Template;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

public class FMTemplateTheme {
	public static final String TEMPLATE_ASSET = "template.html";

	/**
	 * The template that ships with the app (the asset template.html), the same for every caption
	 * context, theme and record.
	 */
	public static Template getTemplate(Context context, String captionContext, Object theme, String recordId) {
		try {
			InputStream in = context.getAssets().open(TEMPLATE_ASSET);
			// The \\A delimiter matches only at the start of the input, so next() returns the
			// whole asset as one token.
			String source = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
			in.close();
			// A new Template is built from the asset on every call.
			return new Template(source);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
}
