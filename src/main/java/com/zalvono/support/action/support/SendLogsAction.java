/*
 * Admin page action for authenticated users: a GET shows the send-logs form, and a POST has the
 * support service zip and upload the logs. After the upload it stores a localized info message and
 * redirects to the admin home. Requests made before login are saved against the login page.
 */
package com.zalvono.support.action.support;

import com.google.inject.Inject;
import com.zalvono.support.service.SupportService;

import org.primeframework.mvc.action.annotation.Action;
import org.primeframework.mvc.action.result.annotation.Redirect;
import org.primeframework.mvc.action.result.annotation.SaveRequest;
import org.primeframework.mvc.message.MessageStore;
import org.primeframework.mvc.message.MessageType;
import org.primeframework.mvc.message.SimpleMessage;
import org.primeframework.mvc.message.l10n.MessageProvider;

/**
 * Sends the zipped logs to support.
 */
@Action(requiresAuthentication = true)
@Redirect.List({
    @Redirect(code = "success", uri = "/admin/"),
    @Redirect(code = "license-expired", uri = "/logout"),
    @Redirect(code = "unauthorized", uri = "/unauthorized"),
})
@SaveRequest(uri = "/login")
public class SendLogsAction {
  private final MessageProvider messageProvider;

  private final MessageStore messageStore;

  private final SupportService supportService;

  @Inject
  public SendLogsAction(MessageProvider messageProvider, MessageStore messageStore, SupportService supportService) {
    this.supportService = supportService;
    this.messageProvider = messageProvider;
    this.messageStore = messageStore;
  }

  // A GET only renders the form through the input result and sends nothing.
  public String get() {
    return "input";
  }

  // If sendLogs throws, the exception propagates before the message is added, so the success
  // message and redirect happen only after the upload finished.
  public String post() throws Exception {
    supportService.sendLogs();
    addGeneralInfo("sent-logs-success");

    return "success";
  }

  // Looks up the localized text for key, formatted with args, and stores it as an INFO message
  // under that same key.
  private void addGeneralInfo(String key, Object... args) {
    String message = messageProvider.getMessage(key, args);
    messageStore.add(new SimpleMessage(MessageType.INFO, key, message));
  }
}
