/*
 * Result observer for the create-issue request. On success it reads the new issue's key, reports
 * it through onIssueCreated, and uploads the screenshot under that key with the parent's tags,
 * priority and category. On failure it reports onIssueFailed and uploads nothing.
 */
package flipboard.service;

import flipboard.json.FLObject;

class FlipboardManager$41$1 implements Flap$JSONResultObserver
{
  final FlipboardManager$41 parent;

  FlipboardManager$41$1(FlipboardManager$41 parent)
  {
    this.parent = parent;
  }
  
  @Override
  public final void onSuccess(FLObject result)
  {
    String key = result.getString("key");
    this.parent.observer.onIssueCreated(key);
    FlipboardManager$UploadScreenshotRequest uploadRequest = new FlipboardManager$UploadScreenshotRequest(this.parent.manager, key, this.parent.tags, this.parent.priority, this.parent.category, this.parent.screenshot, this.parent.observer);
    uploadRequest.upload();
  }
  
  @Override
  public final void onFailure(String message)
  {
    this.parent.observer.onIssueFailed(message);
  }
}
