// Stand-in for the UMeng update SDK's UpdateResponse: details of a found update. The stand-in never
// finds one, so listeners get null.
package com.umeng.update;

public class UpdateResponse {
}
