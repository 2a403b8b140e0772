/*
 * The instance initializer sets the inherited url and title at construction, before onCreate runs.
 */
package zalvotro.com.ellesyy.ui;

/**
 * Recent visitors: the contacts list with api/User/getvisitor and its own title.
 */
public class ActivityVisitor extends ActivityContarts {
	{
		url="api/User/getvisitor";
		title="最近访客";
	}
}
