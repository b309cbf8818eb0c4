/*
 * Builds an HTML navigation table with first, previous, next and last image links for a paged
 * list. setPagePara parses and checks the current page, page count, page size and record count,
 * then stores them. getPageTable renders from that state, deriving the first, previous, next and
 * end pages on demand through private getters that recompute and cache each value. Each link
 * carries its target page in a _cpage parameter appended to the given file name.
 */
package poss.client.api;

import poss.client.common.Debug;

public class Pagination
{
	private int thePage = 0;
	
	private int previousPage = 0;
	
	private int nextPage = 0;
	
	private int allPages = 0;
	
	private int firstPage = 0;
	
	private int endPage = 0;
	
	private int perPage = 0;
	
	private int totalRecord = 0;
	
	private int tableWidth = 100;
	
	private String imagesPath = "/ui/common_images/buttons/";
	
	private void setAllPages(int pAllPages)
	{
		this.allPages = pAllPages;
	}
	
	private int getAllPages()
	{
		return this.allPages;
	}
	
	private void setEndPage(int pEndPage)
	{
		this.endPage = pEndPage;
	}
	
	/**
	 * Recomputed on every call from the stored page count: the end page is that count when it is 1
	 * or more, and 0 otherwise, matching getFirstPage.
	 */
	private int getEndPage()
	{
		int allPage = this.getAllPages();
		
		if (allPage >= 1)
		{
			this.setEndPage(allPage);
		} else
		{
			this.setEndPage(0);
		}
		
		return this.endPage;
	}
	
	private void setFirstPage(int pFirstPage)
	{
		this.firstPage = pFirstPage;
	}
	
	private int getFirstPage()
	{
		int allPage = this.getAllPages();
		
		if (allPage <= 0)
		{
			this.setFirstPage(0);
		} else
		{
			this.setFirstPage(1);
		}
		
		return this.firstPage;
	}
	
	private void setNextPage(int pNextPage)
	{
		this.nextPage = pNextPage;
	}
	
	/**
	 * Stays on the end page when already there, else moves one page on. For example, page 3 of 5
	 * gives 4 and page 5 of 5 gives 5; if the current page lies past the end, 0 results.
	 */
	private int getNextPage()
	{
		int endPage = this.getEndPage();
		
		int thePage = this.getThePage();
		
		int nPage = 0;
		
		if (endPage == thePage)
		{
			nPage = endPage;
		}
		
		if (endPage > thePage)
		{
			nPage = thePage+1;
		}
		
		this.setNextPage(nPage);
		
		return this.nextPage;
	}
	
	private void setPerPage(int pPerPage)
	{
		this.perPage = pPerPage;
	}
	
	private int getPerPage()
	{
		return this.perPage;
	}
	
	private void setPreviousPage(int pPreviousPage)
	{
		this.previousPage = pPreviousPage;
	}
	
	/**
	 * Mirrors getNextPage: page 1 stays 1 and page 4 gives 3.
	 */
	private int getPreviousPage()
	{
		int thePage = this.getThePage();
		
		int firstPage = this.getFirstPage();
		
		int pPage = 0;
		
		if (thePage == firstPage)
		{
			pPage = firstPage;
		}
		
		if (thePage > firstPage)
		{
			pPage = thePage-1;
		}
		
		this.setPreviousPage(pPage);
		
		return this.previousPage;
	}
	
	private void setTotalRecord(int pTotalRecord)
	{
		this.totalRecord = pTotalRecord;
	}
	
	private int getTotalRecord()
	{
		return this.totalRecord;
	}
	
	private void setThePage(int pThePage)
	{
		this.thePage = pThePage;
	}
	
	private int getThePage()
	{
		return this.thePage;
	}
	
	/**
	 * 
	 * @param fileName <OL>
	 * <LI><STRONG>fileName</STRONG> JSP文件名</LI>
	 * </OL>
	 * @return 分页导航的HTML表格
	 */
	private String getTable(String fileName)
	{
		// An empty fragment leaves the anchor without an href, so first and previous are inactive
		// on the first page, and next and last on the last.
		String fEnabled = "";
		String eEnabled = "";
		//default 30, normal 100
		String fopacity = "30";
		String eopacity = "30";
		
		if (this.getFirstPage() != this.getThePage())
		{
			fEnabled = " href=";
			fopacity = "100";
		}
		
		if (this.getEndPage() != this.getThePage())
		{
			eEnabled = " href=";
			eopacity = "100";
		}

		// When the current page is both first and last, as with 1 of 1 or the all-zero state after
		// setPagePara returned early, nothing is rendered.
		if ((this.getFirstPage() == this.getThePage()) &&
		   (this.getEndPage() == this.getThePage()))
		{
			return "";
		}
		
		if ((this.getFirstPage() == 0) && (this.getPerPage() == 0) &&
		   (this.getNextPage() == 0) && (this.getEndPage() == 0))
		{
			return "";
		}
		
		// A name ending in .jsp starts a query string with "?"; any other name gets "&", so
		// list.jsp becomes list.jsp?_cpage=2.
		String ss = "?";
		
		if (!fileName.toUpperCase().endsWith(".JSP"))
			ss = "&";
		
		String tString = "<table cellPadding=\"0\" align=\"center\" cellSpacing=\"0\" width=\"" +
				this.tableWidth+"%\" border=\"0\">" +
                        "<tr><td align=\"right\" height=\"24\">\n"+
                        "  <a "+fEnabled+"\""+fileName+ss+"_cpage="+this.getFirstPage()+"\">"+
                        "<img src=\""+this.imagesPath+"first.gif\" border=\"0\" "+"alt=\""+"第一页"+
                        "\" style=\"filter:alpha(opacity="+fopacity+")\"></a>&nbsp;\n"+
                        "  <a "+fEnabled+"\""+fileName+ss+"_cpage="+
			this.getPreviousPage()+"\">"+"<img src=\""+this.imagesPath+
			"previous.gif\" border=\"0\" "+"alt=\""+"上一页"+"\" style=\"filter:alpha(opacity="+
			fopacity+")\"></a>&nbsp;\n"+
			"  <a "+eEnabled+"\""+fileName+ss+"_cpage="+
			this.getNextPage()+"\">"+"<img src=\""+this.imagesPath+
			"next.gif\" border=\"0\" "+"alt=\""+"下一页"+
			"\" style=\"filter:alpha(opacity="+eopacity+")\"></a>&nbsp;\n"+
			"  <a "+eEnabled+"\""+fileName+ss+"_cpage="+
			this.getEndPage()+"\">"+"<img src=\""+this.imagesPath+
			"last.gif\" border=\"0\" "+"alt=\""+"最后一页"+
			"\" style=\"filter:alpha(opacity="+eopacity+")\"></a>&nbsp;\n"+
			   "   共"+this.getTotalRecord()+"条记录&nbsp;第"+
			this.getThePage()+"/"+this.getAllPages()+"页</td></tr>\n"+
			   "</table>\n";
		
		return tString;
	}
	
	/**
	 * 分页初始化
	 * 
	 * @throws Exception 参数非数字或相互不符时
	 */
	public void setPagePara(int tablewidth,String imagespath,String thePage,
			String allPages,String perPage,String totalRecord) throws Exception
	{
		this.tableWidth = tablewidth;
		this.imagesPath = imagespath;
		int page = 0, pages = 0, size = 0, records = 0;
		
		try
		{
			page = Integer.valueOf(thePage).intValue();
		} catch (Exception e)
		{
			throw new Exception("分页参数thePage(当前页)非数字类型");
		}
		
		try
		{
			pages = Integer.valueOf(allPages).intValue();
		} catch (Exception e)
		{
			throw new Exception("分页参数allPages(总页数)非数字类型");
		}
		
		try
		{
			size = Integer.valueOf(perPage).intValue();
		} catch (Exception e)
		{
			throw new Exception("分页参数perPage(每页记录数)非数字类型");
		}
		
		try
		{
			records = Integer.valueOf(totalRecord).intValue();
		} catch (Exception e)
		{
			throw new Exception("分页参数totalRecord(总记录数)非数字类型");
		}
		
		// A record count, page count or current page below 1 returns silently without storing
		// anything, so the table keeps its earlier state.
		if ((records < 1) || (pages < 1) || (page < 1))
		{
			return ;
		}
		
		// Values are stored before the consistency checks, so they stay set even when a check
		// below throws.
		this.setThePage(page);
		
		this.setAllPages(pages);
		
		this.setPerPage(size);
		
		this.setTotalRecord(records);
		
		if (page > pages)
		{
			throw new Exception("当前页大于总页数！");
		}
		
		if (pages > records)
		{
			throw new Exception("总页数大于总记录数！");
		}
		
		// The page count must fit the records. With size 10 and 25 records only 3 pages passes:
		// 2*10 < 25 and (4-1)*10 > 25 both throw.
		if (((pages-1)*size > records) || (pages*size < records))
		{
			throw new Exception("页数和每页记录数之积和总记录数不符！");
		}
		
		if (records < 0)
		{
			Debug.getInstance().outDebug("Pagination Warning:"+
					"the number of total records less than 0!");
			
		}
		if (size <= 0)
		{
			Debug.getInstance().outDebug("Pagination Warning:"+
					"the number of per records in one page less than 1!");
		}
		
		if (pages < 0)
		{
			Debug.getInstance().outDebug("Pagination Warning:"+
					"the number of all pages less than 0!");
		}
		
		if (page < 0)
		{
			Debug.getInstance().outDebug("Pagination Warning:"+
					"the number of currently page less than 0!");
		}
	}
	
	public String getPageTable(String fileName)
	{
		// Null becomes empty so getTable can call endsWith; links then begin with &_cpage=.
		if (fileName == null)
		{
			fileName = "";
			
			Debug.getInstance().outDebug("Pagination Warning:"+
					"the parameter of JSP file name is null!");
		}
		
		return this.getTable(fileName);
	}

}
