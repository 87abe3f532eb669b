/*
 * Splits an xpath query into an SQL select of bean UUIDs and a leftover xpath string.
 * generateQueries parses the query and looks at the predicates of its first step. Each equality or
 * and-part that tests a listed root property against a constant goes into the SQL where clause,
 * and every other predicate is joined back into the xpath string. The buffers and both results are
 * instance state, so generateQueries must run before getSqlQuery or getXpathQuery, and each call
 * overwrites the previous results.
 */
package com.briberia.monako.dao.impl;

import com.briberia.monako.dao.DAOException;

import java.util.List;

import org.apache.commons.jxpath.ri.Compiler;
import org.apache.commons.jxpath.ri.Parser;
import org.apache.commons.jxpath.ri.compiler.Constant;
import org.apache.commons.jxpath.ri.compiler.CoreOperationAnd;
import org.apache.commons.jxpath.ri.compiler.CoreOperationEqual;
import org.apache.commons.jxpath.ri.compiler.Expression;
import org.apache.commons.jxpath.ri.compiler.LocationPath;
import org.apache.commons.jxpath.ri.compiler.Operation;
import org.apache.commons.jxpath.ri.compiler.Step;
import org.apache.commons.jxpath.ri.compiler.TreeCompiler;
import org.apache.commons.lang.StringUtils;

/**
 * Splits an xpath query into an SQL query on the root properties and a
 * remaining xpath query for the other predicates.
 */
public class SqlQueryGenerator {

	/**
	 * Property names that map to columns of the bean row; only predicates on these can move into
	 * SQL.
	 */
	private final List rootProps;
	
	private String daoType;

    private StringBuffer sqlbuf = new StringBuffer();
    
    private StringBuffer xpathbuf = new StringBuffer();
    
    private String sqlQuery;
    
    private String xpathQuery;
    
    private final Compiler compiler = new TreeCompiler();
	
	public SqlQueryGenerator(List rootProps,String daoType) {
		this.rootProps = rootProps;
		this.daoType = daoType;
	}
	
	public void generateQueries(String xpathQuery) throws DAOException {
		sqlbuf.setLength(0);
        // The type filter always comes first, so every later condition can begin with " and ".
        sqlbuf.append("select bean.UUID from XmlBean as bean where bean.beantype='"+this.daoType+"'");
        
        xpathbuf.setLength(0);
        
        // The query must parse to a location path, and only the predicates of its first step are
        // examined.
        Expression ixpath = (Expression) Parser.parseExpression(xpathQuery,compiler);
        Step step = ((LocationPath)ixpath).getSteps()[0];
        // Only the child or descendant axis is accepted; any other axis throws DAOException.
        switch(step.getAxis()){
        case Compiler.AXIS_CHILD:
        	xpathbuf.append("");
        	break;
        case Compiler.AXIS_DESCENDANT:
        	break;
        default:
        	throw new DAOException("Invalid xpath: "+xpathQuery);
        }
        // count of predicates that cannot be handled by the SQL query
        int nbrNotSQLQueryable = 0;
        Expression[] predicates = step.getPredicates();
        for(int i=0;i<predicates.length;i++) {
        	Expression pe = predicates[i];
        	if(pe instanceof CoreOperationAnd) {
        		Expression []ands = ((CoreOperationAnd)pe).getArguments();
        		for(int j=0;j<ands.length;j++) {
        			// Each and-part is matched by its text: the first space-separated token, with
        			// "@" removed, names the property, and the second token is the operator copied
        			// into SQL.
        			String expr = StringUtils.removeStart(ands[j].toString(),"@");
        			String[] tokens = expr.split(" ");
        			String literal = (tokens.length > 1 && this.rootProps.contains(tokens[0]))
        					? toSqlLiteral(ands[j], tokens[0]) : null;
        			if(literal != null) {
        			    sqlbuf.append(" and bean."+tokens[0]+" "+tokens[1]+" "+literal);
        			} else {
        				nbrNotSQLQueryable++;
        				xpathbuf.append(ands[j].toString());
        				xpathbuf.append(" and ");
        			}
        		}
        	} else if(pe instanceof CoreOperationEqual) {
    			Expression []equals = ((CoreOperationEqual)pe).getArguments();
    			String name = equals[0].toString();
    			String propName = StringUtils.removeStart(name,"@");
    			String value = equals[1].toString();
    			// For example, with name in rootProps, [@name='a'] adds " and bean.name='a'" and
    			// leaves nothing for xpath.
    			String literal = this.rootProps.contains(propName) ? toSqlLiteral(pe, propName) : null;
    			if(literal != null) {
    				sqlbuf.append(" and bean.");
    				sqlbuf.append(propName+"="+literal);
    			} else {
    				nbrNotSQLQueryable++;
    				// Equality predicates are followed by " and ", like the and-group parts.
    				xpathbuf.append(name+"="+value);
    				xpathbuf.append(" and ");
    			}
        	} else {
        		nbrNotSQLQueryable++;
        		xpathbuf.append("(" + pe + ")");
        		xpathbuf.append(" and ");
        	}
        }
        this.sqlQuery = sqlbuf.toString();
        // The trailing separator is removed, and xpathQuery becomes null when every predicate went
        // to SQL, so no xpath filtering remains.
        this.xpathQuery = StringUtils.removeEnd(xpathbuf.toString(), " and ");
        if(nbrNotSQLQueryable==0) {
        	this.xpathQuery = null;
        }
	}

	public String getSqlQuery() {
		return sqlQuery;
	}

	/**
	 * Returns null unless the operation has exactly two arguments, the first naming propName and
	 * the second a constant, so a predicate comparing two paths stays in xpath.
	 */
	private String toSqlLiteral(Expression operation, String propName) {
		if(!(operation instanceof Operation)) {
			return null;
		}
		Expression[] args = ((Operation)operation).getArguments();
		if(args == null || args.length != 2 || !(args[1] instanceof Constant)
				|| !propName.equals(StringUtils.removeStart(args[0].toString(),"@"))) {
			return null;
		}
		Object value = ((Constant)args[1]).computeValue(null);
		if(value instanceof Number) {
			return args[1].toString();
		}
		// Non-numeric constants are quoted with inner single quotes doubled, so O'Hara becomes
		// 'O''Hara'.
		return "'" + StringUtils.replace(String.valueOf(value), "'", "''") + "'";
	}
	
	public String getXpathQuery() {
		return xpathQuery;
	}
}
