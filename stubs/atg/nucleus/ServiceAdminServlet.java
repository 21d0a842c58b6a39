// Stand-in for the host application server's atg.nucleus.ServiceAdminServlet.
package atg.nucleus;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Arrays;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The admin page of a component: a header naming it, then the body that printAdmin writes. The
 * default body lists the component's readable properties.
 */
public class ServiceAdminServlet extends HttpServlet {
  protected Object mService;
  protected Nucleus mNucleus;

  public ServiceAdminServlet(Object pService, Nucleus pNucleus) {
    mService = pService;
    mNucleus = pNucleus;
  }

  protected void service(HttpServletRequest pRequest, HttpServletResponse pResponse)
    throws ServletException, IOException {
    pResponse.setContentType("text/html; charset=UTF-8");
    ServletOutputStream out = pResponse.getOutputStream();
    String name = (mService instanceof GenericService) ? ((GenericService) mService).getAbsoluteName() : null;
    if (name == null)
      name = mService.getClass().getName();
    out.println("<html><head><title>" + escape(name) + "</title></head><body>");
    out.println("<p><a href='" + pRequest.getContextPath() + pRequest.getServletPath() + "/'>Components</a></p>");
    out.println("<h1>" + escape(name) + "</h1>");
    out.println("<p>Class " + escape(mService.getClass().getName()) + "</p>");
    String method = pRequest.getParameter("invokeMethod");
    if (method != null)
      out.println("<p>" + escape(method) + " returned: " + escape(String.valueOf(invoke(method))) + "</p>");
    printAdmin(pRequest, pResponse, out);
    out.println("</body></html>");
  }

  /**
   * Invokes a public method of the component that takes no arguments, as the host's component
   * browser lets an operator do, and returns its result or the exception it threw.
   */
  Object invoke(String pMethod) {
    try {
      return mService.getClass().getMethod(pMethod).invoke(mService);
    } catch (java.lang.reflect.InvocationTargetException e) {
      return e.getCause();
    } catch (Exception e) {
      return e;
    }
  }

  /**
   * Writes the body of the admin page: a table of the component's readable properties.
   */
  protected void printAdmin(HttpServletRequest pRequest, HttpServletResponse pResponse, ServletOutputStream pOut)
    throws ServletException, IOException {
    pOut.println("<table border><tr><th>Property</th><th>Value</th></tr>");
    try {
      BeanInfo info = Introspector.getBeanInfo(mService.getClass());
      for (PropertyDescriptor pd : info.getPropertyDescriptors()) {
        Method getter = pd.getReadMethod();
        if (getter == null || getter.getParameterTypes().length != 0)
          continue;
        Object value;
        try {
          value = getter.invoke(mService);
        } catch (Exception e) {
          value = e.getCause() != null ? e.getCause() : e;
        }
        if (value instanceof Object[])
          value = Arrays.asList((Object[]) value);
        String text = escape(String.valueOf(value));
        String path = (value instanceof GenericService) ? ((GenericService) value).getAbsoluteName() : null;
        if (path != null)
          text = "<a href='" + formatServiceName(path, pRequest) + "'>" + escape(path) + "</a>";
        pOut.println("<tr><td>" + escape(pd.getName()) + "</td><td>" + text + "</td></tr>");
      }
    } catch (java.beans.IntrospectionException e) {
      throw new ServletException(e);
    }
    pOut.println("</table>");
  }

  /**
   * Returns the URL of the admin page of the component at the Nucleus path pName.
   */
  protected String formatServiceName(String pName, HttpServletRequest pRequest) {
    return pRequest.getContextPath() + pRequest.getServletPath() + (pName == null ? "" : pName);
  }

  static String escape(String pText) {
    return pText.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;");
  }
}
