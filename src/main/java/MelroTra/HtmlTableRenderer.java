/*
 * Renders a document's attributes as an HTML table, with one row for each attribute name in
 * alphabetical order. Names and values are escaped through TextUtils.encode.
 */
package MelroTra;

import java.util.Arrays;
import java.util.Vector;

class HtmlTableRenderer implements TemplateFunction
{
	// renders an entire result set as a table
	@Override
	public String render(TemplateContext o,String[] columnOrder)
		throws DateException
	{
		String outstr = "<table>";
		AttributeSet rs = ((TemplateDocument)o).getAttributes();
		Vector cols = rs.getNames("*",false);
		String[] cs = new String[cols.size()];
			
		for(int i=0;i<cols.size();i++)
			cs[i]=(String)cols.elementAt(i);
			
		Arrays.sort(cs);
		
		for(int i=0;i<cs.length;i++)
		{
			String colValue = "";
			
			Vector data = rs.getValues(cs[i],false);
			
			// A missing or single value list uses the context's value for the name; two or more
			// values become a nested table with one row each.
			if (data==null || data.size()<=1)
				colValue = TextUtils.encode(o.getValue(cs[i]));
			else
			{
				colValue += "<table>";
				
				for(int k=0;k<data.size();k++)
					colValue += "<tr><td>" + TextUtils.encode((String)data.elementAt(k)) + "</td></tr>";
					
				colValue += "</table>";
			}
			
			outstr += "<tr><td>" + TextUtils.encode(cs[i]) + "</td><td>" + colValue + "</td></tr>";
		}
			
		outstr += "</table>";
		
		return outstr;
		
	}
}
