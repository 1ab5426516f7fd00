/*
 * Backing bean of the example page: the login's onAuthenticate and onRedirect methods, the
 * paginator's model and page-change callback, and a PESEL number entered through the library's
 * converter.
 */
package pl.ralsalio.dynx.example;

import java.io.Serializable;

import pl.ralsalio.dynx.jsf.components.paginator.PaginatorModel;
import pl.ralsalio.dynx.person.Pesel;

public class ExampleBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private final PaginatorModel paginatorModel = new PaginatorModel();

	private String loggedInUser;
	private String info;
	private Pesel pesel;

	public ExampleBean() {
		paginatorModel.setElementsPerPage(10);
		paginatorModel.setElementsCount(250);
		paginatorModel.setCurrentPageNo(1);
	}

	/**
	 * onAuthenticate of the login: the user "demo" with the password "demo" is accepted.
	 */
	public boolean authenticate(String identifier, String password) {
		info = null;
		boolean valid = "demo".equals(identifier) && "demo".equals(password);

		if (valid)
			loggedInUser = identifier;

		return valid;
	}

	/**
	 * onRedirect of the login: the page shows whom it logged in instead of leaving.
	 */
	public void redirect(String returnUrl) {
		info = "Zalogowano: " + loggedInUser;

		if (returnUrl != null && !returnUrl.isEmpty())
			info += " (powrót do " + returnUrl + ")";
	}

	public void pageChanged(int oldPageNo, int newPageNo) {
		info = "Strona " + oldPageNo + " -> " + newPageNo;
	}

	public PaginatorModel getPaginatorModel() {
		return paginatorModel;
	}

	public String getInfo() {
		return info;
	}

	public Pesel getPesel() {
		return pesel;
	}

	public void setPesel(Pesel pesel) {
		this.pesel = pesel;
	}
}
