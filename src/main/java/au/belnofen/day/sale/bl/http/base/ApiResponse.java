/*
 * Result of one request, filled only by code in its own package: completed marks a body that was
 * read, and the body stays null otherwise.
 */
package au.belnofen.day.sale.bl.http.base;

public final class ApiResponse {

	private boolean completed = false;
	private String body = null;

	public final boolean getCompleted() {
		return this.completed;
	}

	final void markCompleted() {
		this.completed = true;
	}

	public final String getBody() {
		return this.body;
	}

	final void setBody(final String data) {
		this.body = data;
	}
}
