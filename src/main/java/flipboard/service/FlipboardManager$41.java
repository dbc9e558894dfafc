package flipboard.service;

import flipboard.json.FLObject;

import java.io.File;

/**
 * Holds the issue details while the reporter's name is looked up, then submits the issue.
 */
public class FlipboardManager$41
  implements Flap$JSONResultObserver
{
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
    // The issue is submitted before onNameResolved is called.
    submitIssue(result.getString("name"));
    this.observer.onNameResolved(result.getString("name"));
  }
  
  @Override
  public final void onFailure(String message)
  {
    // Here onNameFailed comes first, and the issue is still submitted with a null name.
    this.observer.onNameFailed();
    submitIssue(null);
  }
  
  /**
   * Copies the stored details into a new request; name may be null.
   */
  private void submitIssue(String name)
  {
    FlipboardManager$CreateIssueRequest request = new FlipboardManager$CreateIssueRequest(this.manager);
    String subject = this.subject;
    String description = this.description;
    String email = this.email;
    String username = this.username;
    String deviceModel = this.deviceModel;
    String osVersion = this.osVersion;
    String appVersion = this.appVersion;
    String locale = this.locale;
    String carrier = this.carrier;
    String buildNumber = this.buildNumber;
    String category = this.category;
    String tags = this.tags;
    String priority = this.priority;
    String extra = this.extra;
    // The screenshot is not part of the request; it is uploaded by this observer after the issue
    // is created.
    FlipboardManager$41$1 resultObserver = new FlipboardManager$41$1(this);
    request.subject = subject;
    request.description = description;
    request.name = name;
    request.osVersion = osVersion;
    request.observer = resultObserver;
    request.email = email;
    request.username = username;
    request.deviceModel = deviceModel;
    request.locale = locale;
    request.carrier = carrier;
    request.category = category;
    request.tags = tags;
    request.priority = priority;
    request.buildNumber = buildNumber;
    request.appVersion = appVersion;
    request.extra = extra;
    request.submit();
  }
}
