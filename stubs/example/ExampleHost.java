/*
 * Stand-in for the Prime MVC host program that serves the support actions, for trying them by hand. It also
 * stands in for the support server that receives the logs, and for sign-in: every request counts as signed in.
 */
package example;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.util.Modules;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zalvono.support.action.support.SendLogsAction;
import com.zalvono.support.action.support.api.RunnerAction;
import com.zalvono.support.service.guice.LogsURL;
import com.zalvono.support.service.guice.SupportModule;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.text.MessageFormat;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.concurrent.Executors;

import org.primeframework.mvc.ErrorException;
import org.primeframework.mvc.action.result.annotation.JSON;
import org.primeframework.mvc.action.result.annotation.Redirect;
import org.primeframework.mvc.action.result.annotation.Status;
import org.primeframework.mvc.content.json.annotation.JSONResponse;
import org.primeframework.mvc.message.MessageStore;
import org.primeframework.mvc.message.l10n.MessageProvider;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Serves the support actions on http://localhost:8080.
 */
public class ExampleHost {
  private static final Logger logger = LoggerFactory.getLogger(ExampleHost.class);

  public static void main(String[] args) throws IOException {
    ResourceBundle messages = ResourceBundle.getBundle("messages");
    Injector injector = Guice.createInjector(Modules.override(new SupportModule()).with(binder -> {
      binder.bindConstant().annotatedWith(LogsURL.class).to("http://localhost:8080/api/support/logs");
      binder.bind(MessageProvider.class).toInstance((key, values) -> MessageFormat.format(messages.getString(key), values));
      binder.bind(MessageStore.class).toInstance(message -> logger.info(message.type + " [" + message.code + "] " + message.message));
    }));
    HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 8080), 0);
    server.setExecutor(Executors.newCachedThreadPool());
    server.createContext("/api/support/logs/", ExampleHost::saveLogs);
    Map.of("/support/send-logs", SendLogsAction.class, "/support/api/runner", RunnerAction.class).forEach((path, type) ->
        server.createContext(path, exchange -> serve(exchange, injector.getInstance(type))));
    server.start();
    logger.info("Serving the support actions on http://localhost:8080");
  }

  private static void saveLogs(HttpExchange exchange) throws IOException {
    Path zip = Files.createTempFile("support-logs-", ".zip");
    try (InputStream is = exchange.getRequestBody()) {
      Files.copy(is, zip, StandardCopyOption.REPLACE_EXISTING);
    }
    logger.info("Saved the logs sent to [" + exchange.getRequestURI() + "] as [" + zip + "]");
    send(exchange, 200, new byte[0]);
  }

  private static void serve(HttpExchange exchange, Object action) throws IOException {
    try {
      String query = exchange.getRequestURI().getRawQuery();
      String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
      for (String parameter : ((query == null ? "" : query) + "&" + body).split("&")) {
        String[] nameValue = parameter.split("=", 2);
        try {
          // Only public fields named exactly by a parameter take its value, always as a String; a
          // parameter with no "=", a dotted name or a field of another type is silently skipped,
          // unlike Prime MVC, which converts values to the field's type and follows nested
          // expressions.
          action.getClass().getField(decode(nameValue[0])).set(action, decode(nameValue[1]));
        } catch (ReflectiveOperationException | RuntimeException e) {
          // Not a value for a field of the action
        }
      }

      String code;
      try {
        code = (String)action.getClass().getMethod(exchange.getRequestMethod().toLowerCase()).invoke(action);
      } catch (InvocationTargetException e) {
        if (!(e.getCause() instanceof ErrorException)) {
          throw e;
        }
        code = ((ErrorException)e.getCause()).resultCode;
      }
      respond(exchange, action, code);
    } catch (Exception e) {
      logger.error("Request to [" + exchange.getRequestURI() + "] failed", e);
      send(exchange, 500, new byte[0]);
    }
  }

  private static void respond(HttpExchange exchange, Object action, String code) throws Exception {
    Class<?> type = action.getClass();
    for (Redirect redirect : type.getAnnotationsByType(Redirect.class)) {
      if (redirect.code().equals(code)) {
        exchange.getResponseHeaders().set("Location", redirect.uri());
        send(exchange, 302, new byte[0]);
        return;
      }
    }
    JSON json = type.getAnnotation(JSON.class);
    for (Field field : type.getFields()) {
      if (json != null && json.code().equals(code) && field.isAnnotationPresent(JSONResponse.class)) {
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        send(exchange, json.status(), new ObjectMapper().writeValueAsBytes(field.get(action)));
        return;
      }
    }
    for (Status status : type.getAnnotationsByType(Status.class)) {
      if (status.code().equals(code)) {
        send(exchange, status.status(), new byte[0]);
        return;
      }
    }
    if (!code.equals("input")) {
      throw new IllegalStateException("No result for the code [" + code + "]");
    }
    // The input result sends a static HTML file from /templates as it is, with no template
    // rendering, unlike Prime MVC, which renders FreeMarker templates.
    try (InputStream view = ExampleHost.class.getResourceAsStream("/templates" + exchange.getRequestURI().getPath() + ".html")) {
      exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
      send(exchange, 200, view.readAllBytes());
    }
  }

  private static String decode(String value) {
    return URLDecoder.decode(value, StandardCharsets.UTF_8);
  }

  private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
    exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
    exchange.getResponseBody().write(body);
    exchange.close();
  }
}
