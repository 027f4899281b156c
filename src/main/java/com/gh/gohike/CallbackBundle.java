/*
 * Declares a single callback that receives a Bundle of extras.
 */
package com.gh.gohike;

import android.os.Bundle;

public interface CallbackBundle {
	public void callback(Bundle extras);
}
