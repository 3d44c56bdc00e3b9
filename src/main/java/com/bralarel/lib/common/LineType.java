/*
 * Package-private set of five line kinds, usable only inside com.bralarel.lib.common.
 */
package com.bralarel.lib.common;

enum LineType {
	  BlankLine, Comment, Line, SqlQuery, Text;
}
