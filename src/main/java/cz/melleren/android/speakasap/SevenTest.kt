package cz.melleren.android.speakasap

/**
 * The course's final test: a page on the school's server at the given path, for signed-in users.
 */
class SevenTest(title: String, location: String) : HtmlMaterial(title, location)
