/*
 * Drives a support issue in three stages. This observer receives the result of a name lookup and
 * submits a FlipboardManager$CreateIssueRequest with the stored form fields. That request's
 * FlipboardManager$41$1 observer then uploads the screenshot under the returned issue key. The
 * CreateIssueObserver hears of each stage, and a failed lookup does not stop the issue: it is
 * submitted with a null name.
 */
package flipboard.service;

import flipboard.json.FLObject;

import java.io.File;

public class FlipboardManager$41
  implements Flap$JSONResultObserver
{
  /**
   * Every field is set once in the constructor, so the same values feed both the issue request and
   * the screenshot upload.
   */
  final FlipboardManager manager;
  final FlipboardManager$CreateIssueObserver observer;
  final String subject;
  final String description;
  final String email;
  final String username;
  final String deviceModel;
  final String osVersion;
  final String appVersion;
  final String locale;
  final String carrier;
  final String buildNumber;
  final String category;
  final String tags;
  final String priority;
  final String extra;
  final File screenshot;

  public FlipboardManager$41(FlipboardManager manager, FlipboardManager$CreateIssueObserver observer, String subject, String description, String email, String username, String deviceModel, String osVersion, String appVersion, String locale, String carrier, String buildNumber, String category, String tags, String priority, String extra, File screenshot)
  {
    this.manager = manager;
    this.observer = observer;
    this.subject = subject;
    this.description = description;
    this.email = email;
    this.username = username;
    this.deviceModel = deviceModel;
    this.osVersion = osVersion;
    this.appVersion = appVersion;
    this.locale = locale;
    this.carrier = carrier;
    this.buildNumber = buildNumber;
    this.category = category;
    this.tags = tags;
    this.priority = priority;
    this.extra = extra;
    this.screenshot = screenshot;
  }
  
  @Override
  public final void onSuccess(FLObject result)
  {
    // On success the issue is submitted before onNameResolved is called; on failure the order is
    // reversed, with onNameFailed first.
    submitIssue(result.getString("name"));
    this.observer.onNameResolved(result.getString("name"));
  }
  
  @Override
  public final void onFailure(String message)
  {
    this.observer.onNameFailed();
    submitIssue(null);
  }
  
  /**
   * Builds a fresh request on each call, with name null when the lookup failed. Setting the
   * observer to FlipboardManager$41$1 chains the screenshot upload onto a successful submit.
   */
  private void submitIssue(String name)
  {
    FlipboardManager$CreateIssueRequest request = new FlipboardManager$CreateIssueRequest(this.manager);
    request.subject = this.subject;
    request.description = this.description;
    request.name = name;
    request.osVersion = this.osVersion;
    request.observer = new FlipboardManager$41$1(this);
    request.email = this.email;
    request.username = this.username;
    request.deviceModel = this.deviceModel;
    request.locale = this.locale;
    request.carrier = this.carrier;
    request.category = this.category;
    request.tags = this.tags;
    request.priority = this.priority;
    request.buildNumber = this.buildNumber;
    request.appVersion = this.appVersion;
    request.extra = this.extra;
    request.submit();
  }
}
