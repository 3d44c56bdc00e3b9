/*
 * Keeps a small JDOM record file, downFile.xml, that maps each download URL, held in the
 * internetPath attribute of a File element, to the text of its localPath child. The constructor
 * creates the file with an empty downFile root if it is missing, then parses it into document and
 * root. Lookups and edits work on this in-memory tree, and nothing reaches disk until saveChange
 * writes root back. Static helpers build a File from a folder and a name, creating the folder
 * first.
 */
package com.brarano;

import com.bralarel.lib.common.ErrorLogger;
import com.bralarel.lib.common.ExceptionFormatter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.StringReader;
import java.util.List;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;
import org.jdom.xpath.XPath;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class FileDownInformationWithXML {
	Document document;
	SAXBuilder builder;
	String fileAndPath;
	Element root ;
	String XMLFileName;
	
	private void initFields() 
	{
		//映射XML文件名
		XMLFileName = "downFile.xml";
	}

	/**
	 * The path is joined to the file name by plain concatenation, so it must end with a separator;
	 * for example, "/data/dl/" gives "/data/dl/downFile.xml".
	 */
	public FileDownInformationWithXML(String path) {
		initFields();
		//创建一个解析XML文件的解析
		builder = new SAXBuilder();
		// 不解析外部实体
		builder.setEntityResolver(new EntityResolver() {
			// Every external entity resolves to an empty source, so parsing never fetches DTDs or
			// entities from files or the network.
			public InputSource resolveEntity(String publicId, String systemId) {
				return new InputSource(new StringReader(""));
			}
		});
		this.fileAndPath = path + XMLFileName;
		// Because of short-circuiting, createXMLFile runs only when the file is missing; if
		// creation fails, only a message is printed, document and root stay null, and methods that
		// use root directly will throw.
		if (!checkXMLFileExist() && !createXMLFile()) {
			System.out.println("XML文件创建错误，请确认您是否有权限");
		} else {
			//如果文件存在，初始化
			try {
				String filePathTmp =String.format("file://%s",path+XMLFileName);
				// If parsing fails, the error is logged and document and root stay null.
				document = builder.build(filePathTmp);
				root = document.getRootElement();
			} catch (Exception e) {
				 ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
			}
				
		}
	}
	
	public String downFileExist(String internetAddress)
	{
		String localPath = null;
		try
	    {
	        //直接用XPath的方式找出需要的节点
			XPath xPath = XPath.newInstance("//File[@internetPath=$internetAddress]");
			// Binding the URL as a variable, rather than splicing it into the expression, keeps
			// quotes or brackets in the URL from breaking the query.
			xPath.setVariable("internetAddress", internetAddress);
		        List list = xPath.selectNodes(document);	        
		        // Only a single match counts: zero matches, duplicate records for the URL, or an
		        // XPath error all give null.
		        if(list.size() == 1)
		        {
		        	localPath = ((Element)list.get(0)).getChildText("localPath");
		        }
	
	     }catch(Exception e){
	        	ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
	     }  
	    return localPath;
	}

	//添加一个新下载
	public void addOneDownRecord(String internetAddress,String localAddress)
	{
		// The record exists only in memory until saveChange runs, and duplicates are not checked;
		// a second record for the same URL makes downFileExist and removeOneDownRecord treat that
		// URL as absent.
		Element fileElement=new Element("File");
		root.addContent(fileElement);
		    //为File节点添加一个名为internetPath的属性
		Attribute attribute=new Attribute("internetPath", internetAddress);
		fileElement.setAttribute(attribute);		    
	    //添加一个新的子节点localPath，并为该节点赋值
		Element localPathElement=new Element("localPath");
		localPathElement.setText(localAddress);
		fileElement.addContent(localPathElement);		

	}
	
	public boolean removeOneDownRecord(String internetAddress)
	{
		try
	    {
	        //直接用XPath的方式找出需要的节点
	        XPath xPath = XPath.newInstance("//File[@internetPath=$internetAddress]");
	        xPath.setVariable("internetAddress", internetAddress);
	        List list = xPath.selectNodes(root);
	        // As in downFileExist, a record is removed only when exactly one matches; with
	        // duplicates, nothing is removed and the method returns false.
	        if(list.size() == 1)
	        {
	        	Element e = (Element)list.get(0);
	        	root.removeContent(e);
	        	return true;
	        }
	        
	     }catch(Exception e){
	            ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
	     }
	     return false;
	}
	
	
	public boolean saveChange()
	{
		try
	    {	
	        XMLOutputter out=new XMLOutputter();	        
	        // Overwrites the whole file with the current tree, so every edit made since
	        // construction is written in one go.
	        out.output(root,new FileOutputStream(fileAndPath));
	        return true;
	     }catch(Exception e){
	            ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
	            return false;
	  }
		
	}
	
	
	public boolean saveChange(Document doc)
	{
		try
	    {	
	        XMLOutputter out=new XMLOutputter();	        
	        out.output(doc,new FileOutputStream(fileAndPath));
	        return true;
	     }catch(Exception e){
	            ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
	            return false;
	  }
		
	}
	
	
	//检查XML文件是否存在
	public boolean checkXMLFileExist()
	{
		File file = new File(fileAndPath);
		return file.exists();
	}
	
	public boolean createXMLFile()
	{
		try
	    {	
			
			// Builds a separate Document holding a lone empty downFile root; the fields are filled
			// afterwards, when the constructor parses the written file.
			Element root=new Element("downFile");
			Document doc = new Document(root);
			// The result of saveChange is returned, so a failed write reports false.
			return saveChange(doc);
	     }catch(Exception e){
	            ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
	            return false;
	     }	
	}

	public boolean checkXMLIsEmpey()
	{
		// Checks the in-memory tree, so unsaved additions and removals count.
		List listChild = root.getChildren();
		return (listChild.size() == 0);
	}
	
	public void deleteXMLFile()
	{
		File file = new File(fileAndPath);
		file.delete();
	}
	
	/**
	 * 取得文件操作对象
	 *
	 * @param filePath
	 * @param fileName
	 * @return File对象
	 */
	public static File getFilePath(String filePath, String fileName) {
		File file = null;
		// The folder is made before the File is built; mkdir creates only one level, so if the
		// parent is missing the folder is not created and nothing is reported.
		makeRootDirectory(filePath);
		try {
			file = new File(filePath + fileName);
		} catch (Exception e) {
			ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
		}
		return file;
	}
	
	public static void makeRootDirectory(String filePath) {
		try {
			File file = new File(filePath);
			if (!file.exists()) {
				file.mkdir();
			}
		} catch (Exception e) {
			ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
		}
	}
	
}
