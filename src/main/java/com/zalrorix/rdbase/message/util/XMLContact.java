/*
 * Turns an XML contact document into department groups, each holding that department's contacts.
 * analyzeContact parses the UTF-8 bytes with DOM and calls getDepts to append one group per dept
 * element. Only then does it call getContacts, which matches each contact to a group by department
 * id, so the groups must exist first. A contact with the current user's id updates that user's
 * department and name instead of being listed. Parse errors are printed and swallowed, which can
 * leave the list partly filled.
 */
package com.zalrorix.rdbase.message.util;

import com.zalrorix.rdbase.message.GlobalData;
import com.zalrorix.rdbase.message.contact.GroupInfo;
import com.zalrorix.rdbase.message.contact.MyInfo;
import com.zalrorix.rdbase.message.contact.UserInfo;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class XMLContact {
	/**
	 * listGroup is appended to and not cleared, so calling this twice with the same data
	 * duplicates every department.
	 */
	public void analyzeContact( String strXMLData, ArrayList<GroupInfo> listGroup )
	{
		try
		{
			DocumentBuilderFactory domfac=DocumentBuilderFactory.newInstance();
			// Refuse DOCTYPE declarations where the parser supports it, so no external entities are resolved
			try
			{
				domfac.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			}
			catch (ParserConfigurationException ignored)
			{
			}
			DocumentBuilder dombuilder=domfac.newDocumentBuilder();
			ByteArrayInputStream biData = new ByteArrayInputStream( 
					strXMLData.getBytes("UTF-8")
			);
			Document doc = dombuilder.parse(biData);
			Element root = doc.getDocumentElement();
			// getElementsByTagName searches all descendants, so dept and contact elements are
			// found at any depth.
			NodeList depts = root.getElementsByTagName("dept");
			getDepts( depts, listGroup );
			
			NodeList contacts = root.getElementsByTagName("contact");
			getContacts( contacts, listGroup );
		}
		catch (ParserConfigurationException e)
		{
			e.printStackTrace();
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (SAXException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
	}
	
	public void getDepts( NodeList depts, ArrayList<GroupInfo> listGroup )
	{
		if( depts == null )
		{
			return;
		}
		
		try
		{
			for( int i=0; i<depts.getLength(); i++ )
			{
				Node dept=depts.item(i);
				if( dept.getNodeType()==Node.ELEMENT_NODE )
				{
					String strID = "";
					String strName = "";
					
					// Only direct child elements are read. getTextContent keeps surrounding
					// whitespace, so an id like " 5 " is stored untrimmed and will not match "5"
					// later.
					NodeList listNodes=dept.getChildNodes();
					if( listNodes == null )
					{
						continue;
					}
					for( int j=0; j<listNodes.getLength(); j++ )
					{
						Node node=listNodes.item(j);
						if( node.getNodeType() == Node.ELEMENT_NODE )
						{
							if( node.getNodeName().equals("id") )
							{
								// An empty element reads as "", so the department is skipped below.
								strID = node.getTextContent();
							}
							else if( node.getNodeName().equals("name") )
							{
								strName = node.getTextContent();
							}
						}
					}
					
					if( strID.equals("") || strName.equals("") )
					{
						continue;
					}
					
					// The department is stored as a UserInfo with an empty department id. Its user
					// id is what getContacts compares against each contact's deptid.
					UserInfo infoDept = new UserInfo( strID, "", strName, 0 );
					final ArrayList<UserInfo> listContact = new ArrayList<UserInfo>();
					GroupInfo groupInfo = new GroupInfo( infoDept, listContact );
					listGroup.add( groupInfo );
				}
			}
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
	}
	
	public void getContacts( NodeList contacts, ArrayList<GroupInfo> listGroup )
	{
		if( contacts == null )
		{
			return;
		}
		
		// When myInfo is null, every complete contact goes through the group lookup.
		MyInfo myInfo = GlobalData.getMyInfo();
		try
		{
			for( int i=0; i<contacts.getLength(); i++ )
			{
				Node contact=contacts.item(i);
				if( contact.getNodeType()==Node.ELEMENT_NODE )
				{
					String strID = "";
					String strDeptID = "";
					String strName = "";
					
					NodeList listNodes=contact.getChildNodes();
					if( listNodes == null )
					{
						continue;
					}
					for( int j=0; j<listNodes.getLength(); j++ )
					{
						Node node=listNodes.item(j);
						if( node.getNodeType() == Node.ELEMENT_NODE )
						{
							if( node.getNodeName().equals("id") )
							{
								// An empty id, deptid or name element reads as "", so the contact
								// is skipped below.
								strID = node.getTextContent();
							}
							else if( node.getNodeName().equals("deptid") )
							{
								strDeptID = node.getTextContent();
							}
							else if( node.getNodeName().equals("name") )
							{
								strName = node.getTextContent();
							}
						}
					}
					
					if( strID.equals("") || strDeptID.equals("") || strName.equals("") )
					{
						continue;
					}
					
					// For example, with the user id "7", a contact with id "7", deptid "3" and
					// name "Ann" sets the user's department to "3" and name to "Ann" and adds no
					// list entry.
					if( myInfo != null && myInfo.getUserID().equals( strID ) )
					{
						myInfo.setDeptID( strDeptID );
						myInfo.setUserName( strName );
						continue;
					}
					
					// Adds the contact to its department's group
					for( int j=0; j<listGroup.size(); j++ )
					{
						GroupInfo infoGroup = listGroup.get(j);
						UserInfo infoGroupUser = infoGroup.getUserInfo();
						// The first group with a matching id takes the contact. A contact whose
						// deptid matches no parsed department is dropped without notice.
						if( infoGroupUser.getUserID().equals( strDeptID ) )
						{
							infoGroup.getContactList().add( new UserInfo( strID, strDeptID, strName, 0 ) );
							break;
						}
					}
				}
			}
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
	}
}
