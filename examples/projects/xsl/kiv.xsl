<?xml version="1.0" encoding="UTF-8"?>
<!-- The HTML view of the prover's XML export ("Html" menu). Every page's stylesheet (index.xsl,
     unit.xsl, ...) imports this one: an element is shown with its name and contents, indented;
     the project index, the units and the theorems link to their pages. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html" encoding="UTF-8"/>

  <xsl:template match="/*">
    <html>
      <head><title><xsl:value-of select="name()"/><xsl:text> </xsl:text><xsl:value-of select="@name"/></title></head>
      <body>
        <h1><xsl:value-of select="name()"/><xsl:text> </xsl:text><xsl:value-of select="@name"/></h1>
        <xsl:apply-templates select="." mode="page"/>
      </body>
    </html>
  </xsl:template>

  <xsl:template match="*" mode="page"><xsl:apply-templates select="node()"/></xsl:template>

  <xsl:template match="PROJECTINDEX" mode="page">
    <ul>
      <li><a href="project.xml">development graph and units</a></li>
      <li><a href="projectwithoutgraph.xml">units without development graph</a></li>
      <li><a href="statistic.xml">statistic</a></li>
      <li><a href="projectsymbols.xml">symbols of the project</a></li>
      <li><a href="kivsymbols.xml">the list of the prover's symbols</a></li>
    </ul>
  </xsl:template>

  <xsl:template match="KIVSPEC" mode="page">
    <p><a href="lemmasummary.xml">theorems</a> | <a href="lemmabase.xml">theorem base</a> |
      <a href="dependency.xml">dependencies</a> | <a href="symboltable.xml">symbols</a> |
      <a href="usedpropertiesbyspec.xml">used simplifier rules</a></p>
    <pre><xsl:apply-templates select="node()"/></pre>
  </xsl:template>

  <!-- a unit of the project links to its page -->
  <xsl:template match="EXTUNITNAME[EXTUNITPATH]">
    <!-- a module has no unit page: its link leads to its theorems -->
    <xsl:variable name="page"><xsl:choose><xsl:when test="EXTUNITTYPE = 'module'">lemmasummary</xsl:when>
      <xsl:otherwise>unit</xsl:otherwise></xsl:choose></xsl:variable>
    <div><a href="{EXTUNITPATH}{$page}.xml"><xsl:value-of select="EXTUNITNAME"/></a>
      (<xsl:value-of select="EXTUNITTYPE"/>, <xsl:value-of select="EXTUNITSTATUS"/>)</div>
  </xsl:template>

  <!-- a theorem in the theorem table links to its page -->
  <xsl:template match="ROW/LEMMAINFO">
    <div><a href="{LEMMANAME}/longlemmainfo.xml"><xsl:value-of select="LEMMANAME"/></a>
      (<xsl:value-of select="@state"/>)</div>
  </xsl:template>

  <xsl:template match="a"><xsl:copy-of select="."/></xsl:template>

  <xsl:template match="*">
    <div style="margin-left:1em"><b><xsl:value-of select="name()"/></b><xsl:text> </xsl:text><xsl:apply-templates select="node()"/></div>
  </xsl:template>
</xsl:stylesheet>
