// Stand-in for Google's consent SDK (UMP, not served here): a form's error.
package com.google.android.ump

class FormError(val errorCode: Int, val message: String)
